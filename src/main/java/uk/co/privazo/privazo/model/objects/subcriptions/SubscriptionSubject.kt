package uk.co.privazo.privazo.model.objects.subcriptions

import android.os.Parcel
import android.os.Parcelable

data class SubscriptionSubject(
    var id: Int = 0,
    var name: String = "",
    var examboardSubject: String = "",
    var startDate: String = "",
    override var tier: PackageTier = PackageTier.default(),
    var tierUpdate: PackageTier? = null,
    var isLastOneSubject: Boolean = false,
    var isCancelAll: Boolean = false
) : IConfirmItem, ISubscriptionSubject, Parcelable {

    override val subjectId: Int get() = id
    override val subjectName: String get() = name
    override val title: String get() = name
    override val subTitle: String get() = tier.getName()
    override val features: List<String> get() = tier.getTierFeatures()
    override val itemPrice: Double get() = tier.getPrice()
    override val itemDiscount: Double get() = tier.getDiscount()
    override val itemType: Int get() = 2

    fun setTierFeatures(tierFeatures: List<String>) {
        tier.setTierFeatures(tierFeatures)
    }

    override val isCancelAllPick: Boolean get() = isCancelAll

    override fun describeContents(): Int = 0

    /**
     * Field order here must match createFromParcel exactly, or every later read gets the wrong
     * value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(examboardSubject)
        parcel.writeString(startDate)
        tier.writeToParcel(parcel, 0)
        // A 1/0 presence flag comes before the optional tierUpdate, so the reader knows whether a
        // tier follows.
        parcel.writeInt(if (tierUpdate != null) 1 else 0)
        tierUpdate?.writeToParcel(parcel, 0)
        // Booleans are written as ints. A nonzero value reads back as true.
        parcel.writeInt(if (isLastOneSubject) 1 else 0)
        parcel.writeInt(if (isCancelAll) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<SubscriptionSubject> {
        /**
         * Arguments follow the write order. The !! reads hold because the three strings are
         * non-null when written.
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
