/*
 * Gson record for one purchasable tier package that serves as an IPackageTier. Order, name and
 * feature names come from the nested Tier object, falling back to 0, an empty string or an empty
 * list when it or its parts are missing. Price and tier id are read directly. The discount is read
 * from the discount key by field name and can be replaced after parsing with setDiscount.
 */
package uk.co.privazo.privazo.model.objects.subcriptions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public final class PackageSubscription implements IPackageTier, Serializable {

    @SerializedName("number_of_subject")
    private int numberOfSubject;
    @SerializedName("price")
    private double price;
    @SerializedName("createdAt")
    private String createdAt;
    @SerializedName("Tier")
    private Tier tier;
    @SerializedName("updatedAt")
    private String updatedAt;
    private double discount;
    @SerializedName("tier_id")
    private int tierId;
    @SerializedName("id")
    private int id;

    /**
     * Delegates to the interface's static helpers, which match the inherited defaults, so each
     * level check depends only on getOrder below.
     */
    @Override
    public boolean isBasicTier() {
        return IPackageTier.DefaultImpls.isBasicTier(this);
    }

    @Override
    public boolean isProTier() {
        return IPackageTier.DefaultImpls.isProTier(this);
    }

    @Override
    public boolean isUltimateTier() {
        return IPackageTier.DefaultImpls.isUltimateTier(this);
    }

    /**
     * A missing Tier or a null raw order gives 0, which isBasicTier then treats as basic.
     */
    @Override
    public int getOrder() {
        Integer order;
        if (this.tier != null) {
            order = this.tier.getRawOrder();
        } else {
            order = null;
        }

        return order != null? order : 0;
    }

    @Override
    public double getDiscount() {
        return this.discount;
    }

    /**
     * Takes the feature names from the Tier's detail. When the tier, its detail or the names list
     * is null, an empty list is returned, and that fallback list is immutable, so callers must not
     * add to it.
     */
    @Override
    public List<String> getTierFeatures() {
        List<String> list;
        if (this.tier != null) {
            TierDetail detail = this.tier.getDetail();
            if (detail != null) {
                list = detail.getFeaturesName();
                if (list == null) {
                    list = Collections.emptyList();
                }
                return list;
            }
        }

        list = Collections.emptyList();
        return list;
    }

    @Override
    public int getTierId() {
        return this.tierId;
    }

    @Override
    public double getPrice() {
        return this.price;
    }

    /**
     * Overwrites any discount parsed from JSON, and getDiscount returns the new value afterwards.
     */
    public final void setDiscount(double discount) {
        this.discount = discount;
    }

    /**
     * Never returns null: a missing Tier or a null tier name both yield an empty string.
     */
    @Override
    public String getName() {
        String name;
        if (this.tier != null) {
            name = this.tier.getName();
            if (name == null) {
                name = "";
            }
        } else {
            name = "";
        }

        return name;
    }

    public final Tier getTier() {
        return tier;
    }
}
