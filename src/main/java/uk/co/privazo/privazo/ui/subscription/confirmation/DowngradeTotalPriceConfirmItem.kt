/*
 * Fallback price row titled "Total Price", used by the caller when not every subject is on a basic
 * tier.
 */
package uk.co.privazo.privazo.ui.subscription.confirmation

import uk.co.privazo.privazo.model.objects.subcriptions.IConfirmItem
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionPrice

class DowngradeTotalPriceConfirmItem constructor(
    private val subscriptionPrice: SubscriptionPrice?
) : IConfirmItem {

    override fun getItemPrice(): Double {
        // A missing subscription price is shown as 0.0 rather than failing.
        return subscriptionPrice?.totalPrice ?: 0.0
    }

    override fun getItemType(): Int {
        return 6
    }

    override fun getTitle(): String {
        // Total Price
        return "Total Price"
    }
}
