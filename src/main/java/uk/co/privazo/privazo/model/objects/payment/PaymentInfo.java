/*
 * Gson wrapper that pairs a payment type string with its details, which arrive under the JSON key
 * data; either is null when its key is absent.
 */
package uk.co.privazo.privazo.model.objects.payment;

import com.google.gson.annotations.SerializedName;

public final class PaymentInfo {

    @SerializedName("data")
    private PaymentDetail paymentDetail;
    @SerializedName("type")
    private String type;

    public final String getType() {
        return type;
    }

    public final PaymentDetail getPaymentDetail() {
        return paymentDetail;
    }
}
