/*
 * Gson record of a user's payment plan: amounts, payment dates, and a monthly discount with its
 * end date. Both checks read the discount fields. isDiscountAvailable needs a non-null amount and
 * a non-blank end date, while isLeastPaymentProOnFirstSubscription is true when the amount is
 * negative or no end date is set. Blank checks use Kotlin's StringsKt.isBlank, so a
 * whitespace-only date counts as missing.
 */
package uk.co.privazo.privazo.model.objects.subcriptions;

import com.google.gson.annotations.SerializedName;

import kotlin.text.StringsKt;

public final class PaymentPlan {
    @SerializedName("fail_attemp")
    private Integer failAttemp;
    @SerializedName("payment_gateway")
    private String paymentGateway;
    @SerializedName("discount_amount")
    private Integer discountAmount;
    @SerializedName("next_month_amount")
    private Double nextMonthAmount;
    @SerializedName("updatedAt")
    private String updatedAt;
    @SerializedName("payment_date")
    private String paymentDate;
    @SerializedName("id")
    private Integer id;
    @SerializedName("first_pay_date")
    private String firstPayDate;
    @SerializedName("monthly_discount_amount")
    private Double monthlyDiscountAmount;
    @SerializedName("monthly_discount_end_date")
    private String monthlyDiscountEndDate;
    @SerializedName("recurrent_amount")
    private Double recurrentAmount;
    @SerializedName("createdAt")
    private String createdAt;
    @SerializedName("user_id")
    private Integer userId;

    public final Double getRecurrentAmount() {
        return recurrentAmount;
    }

    public final String getFirstPayDate() {
        return firstPayDate;
    }

    public final String getPaymentDate() {
        return paymentDate;
    }

    public final Double getMonthlyDiscountAmount() {
        return monthlyDiscountAmount;
    }

    public final String getMonthlyDiscountEndDate() {
        return monthlyDiscountEndDate;
    }

    /**
     * A null amount counts as 0.0. For example, an amount of 5.0 with a non-blank end date gives
     * false, 5.0 with a null or blank end date gives true, and -1.0 gives true whatever the date.
     */
    public final boolean isLeastPaymentProOnFirstSubscription() {
        double discount;
        if (this.monthlyDiscountAmount != null) {
            discount = this.monthlyDiscountAmount;
        } else {
            discount = 0.0;
        }

        if (discount >= 0.0) {
            return this.monthlyDiscountEndDate == null || StringsKt.isBlank(this.monthlyDiscountEndDate);
        }

        return true;
    }

    /**
     * Unlike the check above, a null amount gives false even when an end date is set, while an
     * amount of 0.0 with an end date still counts as available.
     */
    public final boolean isDiscountAvailable() {
        return this.monthlyDiscountAmount != null
                && this.monthlyDiscountEndDate != null
                && !StringsKt.isBlank(this.monthlyDiscountEndDate);
    }
}
