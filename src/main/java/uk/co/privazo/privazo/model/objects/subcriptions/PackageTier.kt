/*
 * Subscription tier whose values are fixed at construction, except the feature list, which
 * setTierFeatures can replace. It exposes its values through IPackageTier and passes between
 * Android components as a Parcelable. writeToParcel and Creator.createFromParcel must write and
 * read the six fields in the same order, or values land in the wrong properties. default() gives a
 * placeholder tier with zero and empty values.
 */
package uk.co.privazo.privazo.model.objects.subcriptions

import android.os.Parcel
import android.os.Parcelable

class PackageTier(
        private val id: Int,
        private val name: String,
        private val order: Int,
        private val price: Double,
        private val discount: Double = 0.0,
        private var tierFeatures: List<String> = arrayListOf()
) : Parcelable, IPackageTier {

        override fun getTierId(): Int = id

        override fun getName(): String = name

        override fun getOrder(): Int = order

        override fun getPrice(): Double = price

        override fun getDiscount(): Double = discount

        override fun getTierFeatures(): List<String> = tierFeatures

        /**
         * Replacing the list changes equals and hashCode, so avoid doing it while the tier is a
         * key in a hash-based collection.
         */
        fun setTierFeatures(tierFeatures: List<String>) {
                this.tierFeatures = tierFeatures
        }

        companion object {
                @JvmField
                val CREATOR = Creator()

                /**
                 * default is a Java keyword, so this name lets Java callers invoke the method as
                 * default_().
                 */
                @JvmName("default_")
                fun default(): PackageTier {
                        return PackageTier(0, "", 0, 0.0, 0.0)
                }
        }

        /**
         * 0 means no file descriptors are written into the parcel.
         */
        override fun describeContents(): Int = 0

        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is PackageTier) return false
                return id == other.id && name == other.name && order == other.order && price.compareTo(other.price) == 0 && discount.compareTo(other.discount) == 0 && tierFeatures == other.tierFeatures
        }

        override fun hashCode(): Int {
                var result = id.hashCode()
                result = 31 * result + name.hashCode()
                result = 31 * result + order.hashCode()
                result = 31 * result + price.hashCode()
                result = 31 * result + discount.hashCode()
                result = 31 * result + tierFeatures.hashCode()
                return result
        }

        override fun toString(): String {
                return "PackageTier(id=$id, name=$name, order=$order, price=$price, discount=$discount, features=$tierFeatures)"
        }

        /**
         * This field order is the contract createFromParcel follows: int, string, int, double,
         * double, string list.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(id)
                parcel.writeString(name)
                parcel.writeInt(order)
                parcel.writeDouble(price)
                parcel.writeDouble(discount)
                parcel.writeStringList(tierFeatures)
        }

    class Creator : Parcelable.Creator<PackageTier> {
        override fun createFromParcel(parcel: Parcel): PackageTier {
            return PackageTier(
                    id = parcel.readInt(),
                    name = parcel.readString(),
                    order = parcel.readInt(),
                    price = parcel.readDouble(),
                    discount = parcel.readDouble(),
                    tierFeatures = parcel.createStringArrayList()
                    )
        }

        /**
         * The framework calls this to size typed arrays; every slot starts null.
         */
        override fun newArray(size: Int): Array<PackageTier?> {
            return arrayOfNulls(size)
        }
    }

}
