/*
 * Holds a subscription's per-subject prices, a one-off fee and a monthly total, and builds
 * confirm-screen summary items from them; the fee, total and date are set only inside the class.
 */
package uk.co.privazo.privazo.model.objects.subcriptions

import java.io.Serializable
import java.util.ArrayList
import java.util.Locale

class SubscriptionPrice : Serializable {
    val subjects: MutableList<SubjectPrice> = ArrayList()

    var onceOffFee: Double = 0.0
        private set

    var totalPrice: Double = 0.0
        private set

    var paymentDate: String? = null
        private set

    /**
     * Returns the features of the first subject whose id matches, or an empty list when none does.
     */
    fun getTierFeatureBySubjectId(subjectId: Int): List<String> =
        subjects.firstOrNull { it.id == subjectId }?.featuresName ?: emptyList()

    /**
     * Each summary builder returns null unless onceOffFee is above zero, so callers must handle a
     * missing item.
     */
    fun getSummaryItemOneOffFee(): IConfirmItem? {
        if (onceOffFee <= 0) return null

        return object : IConfirmItem {
            override fun getTitle(): String = "Upgrade Fee"
            override fun getDescription(): String = "This fee covers your course access from now until your next payment date."
            override fun getItemPrice(): Double = onceOffFee
            override fun getItemType(): Int = 1
        }
    }

    fun getSummaryItemTotalOneOffFee(): IConfirmItem? {
        if (onceOffFee <= 0) return null

        return object : IConfirmItem {
            /**
             * Formats the item's own price in US locale to two decimals, so 12.5 shows as "Total:
             * £12.50".
             */
            override fun getTitle(): String = String.format(Locale.US, "Total: £%.2f", itemPrice)
            override fun getSubTitle(): String = "Paid now"
            override fun getItemPrice(): Double = onceOffFee
            override fun getItemType(): Int = 4
        }
    }

    fun getSummaryItemTotalSubject(): IConfirmItem? {
        if (onceOffFee <= 0) return null

        return object : IConfirmItem {
            override fun getTitle(): String = String.format(Locale.US, "Total: £%.2f/mo", itemPrice)
            override fun getItemPrice(): Double = totalPrice
        }
    }
}
