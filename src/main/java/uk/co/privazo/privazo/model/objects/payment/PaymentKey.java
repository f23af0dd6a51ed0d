/*
 * Holds the client secret read from the client_secret key of a payment response.
 */
package uk.co.privazo.privazo.model.objects.payment;

import com.google.gson.annotations.SerializedName;

public final class PaymentKey {

    @SerializedName("client_secret")
    private final String clientSecret;

    /**
     * Seeds the final field with an empty string; Gson still overwrites it by reflection when the
     * key is present.
     */
    public PaymentKey() {
        clientSecret = "";
    }

    public final String getClientSecret() {
        return clientSecret;
    }
}
