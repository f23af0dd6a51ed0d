/*
 * Describes one subscribed subject with its current tier and an optional pending tier. It serves
 * both as a confirm item and as a subscription subject, taking its title, subtitle, features,
 * price and discount from the current tier, and moves between Android components as a Parcelable.
 */
package uk.co.privazo.privazo.model.objects.subcriptions

import android.os.Parcel
import android.os.Parcelable

data class SubscriptionSubject(
    var id: Int = 0,
    var name: String = "",
    var examboardSubject: String = "",
    var startDate: String = "",
    private var tier: PackageTier = PackageTier.default(),
    private var tierUpdate: PackageTier? = null,
    var isLastOneSubject: Boolean = false,
    var isCancelAll: Boolean = false
) : IConfirmItem, ISubscriptionSubject, Parcelable {

    override fun getTier(): PackageTier = tier
    fun setTier(tier: PackageTier) {
        this.tier = tier
    }
    override fun getTierUpdate(): PackageTier? = tierUpdate
    fun setTierUpdate(tierUpdate: PackageTier?) {
        this.tierUpdate = tierUpdate
    }
    override fun getSubjectId(): Int = id
    override fun getSubjectName(): String = name
    override fun getTitle(): String = name
    override fun getSubTitle(): String = tier.getName()
    override fun getFeatures(): List<String> = tier.getTierFeatures()
    override fun getItemPrice(): Double = tier.getPrice()
    override fun getItemDiscount(): Double = tier.getDiscount()
    override fun getItemType(): Int = 2

    /**
     * Changes the tier object itself, so a copy() of this data class, which shares the same tier
     * reference, sees the new features too.
     */
    fun setTierFeatures(tierFeatures: List<String>) {
        tier.setTierFeatures(tierFeatures)
    }

    override fun isCancelAllPick(): Boolean = isCancelAll

    override fun describeContents(): Int = 0

    /**
     * Fields are written in the exact order that createFromParcel reads them, so any change must
     * be mirrored there. A 1/0 flag comes before tierUpdate so the reader knows whether a tier
     * follows.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(examboardSubject)
        parcel.writeString(startDate)
        tier.writeToParcel(parcel, 0)
        parcel.writeInt(if (tierUpdate != null) 1 else 0)
        tierUpdate?.writeToParcel(parcel, 0)
        parcel.writeInt(if (isLastOneSubject) 1 else 0)
        parcel.writeInt(if (isCancelAll) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<SubscriptionSubject> {
        /**
         * The strings are forced non-null because they are always written from non-null fields,
         * and the booleans are rebuilt from the stored 1 or 0.
         */
        override fun createFromParcel(parcel: Parcel) = SubscriptionSubject(
            parcel.readInt(), parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
            PackageTier.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() != 0) PackageTier.CREATOR.createFromParcel(parcel) else null,
            parcel.readInt() != 0, parcel.readInt() != 0
        )

        override fun newArray(size: Int) = arrayOfNulls<SubscriptionSubject>(size)
    }
}
