/*
 * Package-price row that shows how many subjects the downgrade covers, together with the total
 * price.
 */
package uk.co.privazo.privazo.ui.subscription.confirmation

import uk.co.privazo.privazo.model.objects.subcriptions.IConfirmItem
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionPrice
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionSubject

class DowngradePackagePriceConfirmItem constructor(
    private val newSubscriptionSubjects: List<SubscriptionSubject>,
    private val subscriptionPrice: SubscriptionPrice?
) : IConfirmItem {

    /**
     * Counts every subject in the list, so two subjects give "Package Price (2 x Basic)".
     */
    override fun getTitle(): String {
        // Package Price (2 x Basic)
        return "Package Price (" + newSubscriptionSubjects.size + " x Basic)"
    }

    override fun getItemPrice(): Double {
        // A missing price shows as 0.0.
        return subscriptionPrice?.totalPrice ?: 0.0
    }

    override fun getItemType(): Int {
        return 6
    }
}
