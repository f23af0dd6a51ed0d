package uk.co.privazo.privazo.ui.subscription.confirmation

import uk.co.privazo.privazo.model.objects.subcriptions.IConfirmItem
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionPrice

/**
 * Uses item type 6, like PackagePriceConfirmItem; the price shown is the plan's full total.
 */
class TotalPriceConfirmItem internal constructor(private val subscriptionPrice: SubscriptionPrice) : IConfirmItem {

    override val itemPrice: Double
        get() = subscriptionPrice.totalPrice

    override val title: String
        get() = "Total Price"

    override val itemType: Int
        get() = 6
}
