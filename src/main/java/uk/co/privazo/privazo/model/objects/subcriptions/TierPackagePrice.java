/*
 * Carries one price row for a tier, filled from JSON; only the price is read through a getter.
 */
package uk.co.privazo.privazo.model.objects.subcriptions;

import com.google.gson.annotations.SerializedName;

public final class TierPackagePrice {

    @SerializedName("id")
    private int id;

    @SerializedName("tier_id")
    private int tierId;

    @SerializedName("price")
    private double price;

    /**
     * The count of subjects that this price row covers, under the key number_of_subject.
     */
    @SerializedName("number_of_subject")
    private int numberOfSubject;

    @SerializedName("createdAt")
    private String createdAt;
    @SerializedName("updatedAt")
    private String updatedAt;

    /**
     * Returned as a double, so callers doing money sums get binary floating-point values.
     */
    public final double getPrice() {
        return this.price;
    }
}
