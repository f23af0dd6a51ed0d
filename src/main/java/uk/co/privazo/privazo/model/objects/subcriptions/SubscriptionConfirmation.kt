/*
 * Holds the subjects involved in a subscription change and carries them between Android components
 * as a Parcelable. Callers fill the private lists through setters that clear and refill the same
 * list objects. They then read derived views: the downgrade subject ids, the SubjectTier list for
 * the confirmation, and a numeric type for a first subscription. writeToParcel and
 * CREATOR.createFromParcel must handle the seven fields in the same order, and equals, hashCode
 * and toString each cover all seven.
 */
package uk.co.privazo.privazo.model.objects.subcriptions

import android.os.Parcel
import android.os.Parcelable

/**
 * Properties typed as ISubscriptionSubject are parcelled as Serializable, while
 * SubscriptionSubject values use their own Parcelable form, so a property's declared type decides
 * how it is written.
 */
class SubscriptionConfirmation(
        var type: Int = 0,
        var cancelSubject: SubscriptionSubject? = null,
        var downgradeSubscriptionSubject: ISubscriptionSubject? = null,
        private var upgradeSubscriptionSubject: ISubscriptionSubject? = null,
        private val downgradeToBasicSubjects: ArrayList<ISubscriptionSubject> = ArrayList(),
        private val subscribedSubscriptionSubjects: ArrayList<SubscriptionSubject> = ArrayList(),
        private val newSubscriptionSubjects: ArrayList<SubscriptionSubject> = ArrayList()
) : Parcelable {

    /**
     * This setter exists because upgradeSubscriptionSubject is private; the value feeds
     * getConfirmationSubjectTiers and the parcel.
     */
    fun setUpgradeSubscriptionSubject(upgradeSubscriptionSubject: ISubscriptionSubject?) {
        this.upgradeSubscriptionSubject = upgradeSubscriptionSubject
    }

    /**
     * Refills the existing list rather than replacing it. Passing the list returned by
     * getSubscribedSubjects would leave it empty, because clear runs before addAll copies it.
     */
    fun setSubscribedSubjects(subjects: List<SubscriptionSubject>) {
        this.subscribedSubscriptionSubjects.clear()
        this.subscribedSubscriptionSubjects.addAll(subjects)
    }

    fun setNewSubscriptionSubjects(subjects: List<SubscriptionSubject>) {
        this.newSubscriptionSubjects.clear()
        this.newSubscriptionSubjects.addAll(subjects)
    }

    /**
     * Returns the backing list itself under a read-only type, so later setSubscribedSubjects calls
     * show through it.
     */
    fun getSubscribedSubjects(): List<SubscriptionSubject> {
        return subscribedSubscriptionSubjects
    }

    fun getNewSubscriptionSubjects(): List<SubscriptionSubject> {
        return newSubscriptionSubjects
    }

    fun setDowngradeToBasicSubjects(subjects: List<ISubscriptionSubject>) {
        this.downgradeToBasicSubjects.clear()
        this.downgradeToBasicSubjects.addAll(subjects)
    }

    /**
     * Maps each downgrade-to-basic subject to its subjectId in list order; an empty list gives an
     * empty result.
     */
    fun getDowngradeSubjectIds(): List<Int> {
        return downgradeToBasicSubjects.map { it.subjectId }
    }

    /**
     * Builds a fresh list in this order: the downgrade subject's updateSubjectTier, then the
     * upgrade subject's, each skipped when the subject or its tier is null, then one new
     * SubjectTier per new subject. For example, an upgrade with a tier plus two new subjects gives
     * three entries.
     */
    fun getConfirmationSubjectTiers() = mutableListOf<SubjectTier>().apply {
        downgradeSubscriptionSubject?.updateSubjectTier?.let { add(it) }
        upgradeSubscriptionSubject?.updateSubjectTier?.let { add(it) }
        addAll(newSubscriptionSubjects.map { subject ->
            SubjectTier().apply {
                id = subject.id
                tierId = subject.tier.tierId
            }
        })
    }

    /**
     * Returns 6 for exactly one new subject on a basic tier, and 7 for two or more that are all
     * basic. Every other case returns 8, including an empty list or any non-basic subject among
     * several.
     */
    fun getTypeFirstSubscription(): Int {
        if (newSubscriptionSubjects.isNotEmpty() && newSubscriptionSubjects.size == 1 && (newSubscriptionSubjects.all { it.tier.isBasicTier })) {
            return 6
        }

        if (newSubscriptionSubjects.size > 1 && newSubscriptionSubjects.filter { it.tier.isBasicTier }.size == newSubscriptionSubjects.size) {
            return 7
        }

        return 8
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubscriptionConfirmation) return false

        if (type != other.type) return false
        if (cancelSubject != other.cancelSubject) return false
        if (downgradeSubscriptionSubject != other.downgradeSubscriptionSubject) return false
        if (upgradeSubscriptionSubject != other.upgradeSubscriptionSubject) return false
        if (downgradeToBasicSubjects != other.downgradeToBasicSubjects) return false
        if (subscribedSubscriptionSubjects != other.subscribedSubscriptionSubjects) return false
        if (newSubscriptionSubjects != other.newSubscriptionSubjects) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + (cancelSubject?.hashCode() ?: 0)
        result = 31 * result + (downgradeSubscriptionSubject?.hashCode() ?: 0)
        result = 31 * result + (upgradeSubscriptionSubject?.hashCode() ?: 0)
        result = 31 * result + downgradeToBasicSubjects.hashCode()
        result = 31 * result + subscribedSubscriptionSubjects.hashCode()
        result = 31 * result + newSubscriptionSubjects.hashCode()
        return result
    }

    override fun toString(): String {
        return "SubscriptionConfirmation(type=$type, cancelSubject=$cancelSubject, downgradeSubscriptionSubject=$downgradeSubscriptionSubject, upgradeSubscriptionSubject=$upgradeSubscriptionSubject, downgradeToBasicSubjects=$downgradeToBasicSubjects, subscribedSubscriptionSubjects=$subscribedSubscriptionSubjects, newSubscriptionSubjects=$newSubscriptionSubjects)"
    }

    /**
     * The layout is: type; a 1/0 flag followed by cancelSubject's own parcel form; the two
     * interface subjects as Serializable, null allowed; then each list as its size followed by its
     * elements. createFromParcel reads in exactly this order, so a change here must be mirrored
     * there, or later fields are read from the wrong position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        if (cancelSubject != null) {
            parcel.writeInt(1)
            cancelSubject?.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeSerializable(downgradeSubscriptionSubject)
        parcel.writeSerializable(upgradeSubscriptionSubject)
        parcel.writeInt(downgradeToBasicSubjects.size)
        downgradeToBasicSubjects.forEach { parcel.writeSerializable(it) }
        parcel.writeInt(subscribedSubscriptionSubjects.size)
        subscribedSubscriptionSubjects.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(newSubscriptionSubjects.size)
        newSubscriptionSubjects.forEach { it.writeToParcel(parcel, 0) }
    }

    companion object CREATOR : Parcelable.Creator<SubscriptionConfirmation> {
        override fun createFromParcel(parcel: Parcel): SubscriptionConfirmation {
            val type = parcel.readInt()
            // The presence flag written by writeToParcel decides whether a SubscriptionSubject
            // follows in the parcel.
            val cancelSubject = if (parcel.readInt() != 0) SubscriptionSubject.CREATOR.createFromParcel(parcel) else null
            val downgradeSubscriptionSubject = parcel.readSerializable() as ISubscriptionSubject?
            val upgradeSubscriptionSubject = parcel.readSerializable() as ISubscriptionSubject?
            val downgradeToBasicSubjectsSize = parcel.readInt()
            // Each size read here sets both the capacity and the loop count, so it must be the
            // count written just before that list's elements.
            val downgradeToBasicSubjects = ArrayList<ISubscriptionSubject>(downgradeToBasicSubjectsSize).apply {
                for (x in 0 until downgradeToBasicSubjectsSize) {
                    add(parcel.readSerializable() as ISubscriptionSubject)
                }
            }
            val subscriptionSubjectsSize = parcel.readInt()
            val subscribedSubjects = ArrayList<SubscriptionSubject>(subscriptionSubjectsSize).apply {
                for (x in 0 until subscriptionSubjectsSize) {
                    add(SubscriptionSubject.CREATOR.createFromParcel(parcel))
                }
            }
            val newSubscriptionSubjectsSize = parcel.readInt()
            val newSubscriptionSubjects = ArrayList<SubscriptionSubject>(newSubscriptionSubjectsSize).apply {
                for (x in 0 until newSubscriptionSubjectsSize) {
                    add(SubscriptionSubject.CREATOR.createFromParcel(parcel))
                }
            }
            // The lists are passed by position, so their order must match the constructor's
            // parameter order.
            return SubscriptionConfirmation(type, cancelSubject, downgradeSubscriptionSubject, upgradeSubscriptionSubject, downgradeToBasicSubjects, subscribedSubjects, newSubscriptionSubjects)
        }

        override fun newArray(size: Int): Array<SubscriptionConfirmation?> {
            return arrayOfNulls(size)
        }
    }


}
