/*
 * Total row of the confirmation: a fixed "Total Price" title with the subscription's total price,
 * sharing item type 6 with the package-price row.
 */
package uk.co.privazo.privazo.ui.subscription.confirmation

import uk.co.privazo.privazo.model.objects.subcriptions.IConfirmItem
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionPrice

class TotalPriceConfirmItem internal constructor(private val subscriptionPrice: SubscriptionPrice) : IConfirmItem {

    override fun getItemPrice(): Double
        = subscriptionPrice.totalPrice

    override fun getTitle(): String
        = "Total Price"

    override fun getItemType(): Int
        = 6
}
