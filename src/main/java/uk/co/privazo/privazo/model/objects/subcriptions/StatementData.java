/*
 * Gson record for one statement entry that exposes only its pay date, amount and note. The monthly
 * discount is a nested Discount object, while discount is a plain integer.
 */
package uk.co.privazo.privazo.model.objects.subcriptions;

import com.google.gson.annotations.SerializedName;

public final class StatementData {
    @SerializedName("monthly_discount")
    private Discount monthlyDiscount;
    @SerializedName("updatedAt")
    private String updatedAt;
    @SerializedName("createdAt")
    private String createdAt;
    @SerializedName("status")
    private String status;
    @SerializedName("discount")
    private Integer discount;
    @SerializedName("id")
    private Integer id;
    @SerializedName("note")
    private String note;
    @SerializedName("receipt_code")
    private String receiptCode;
    @SerializedName("user_id")
    private Integer userId;
    /**
     * Boxed Double, so an entry without an amount key makes getAmount return null rather than 0.0;
     * callers must check before unboxing.
     */
    @SerializedName("amount")
    private Double amount;
    @SerializedName("type")
    private String type;

    @SerializedName("pay_date")
    private String payDate;

    public final String getPayDate() {
        return payDate;
    }

    public final Double getAmount() {
        return amount;
    }

    public final String getNote() {
        return note;
    }
}
