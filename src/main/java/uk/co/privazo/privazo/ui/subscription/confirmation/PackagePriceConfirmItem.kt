/*
 * Package-price row of the confirmation, with item type 6 like the total row, carrying the
 * subscription's total price.
 */
package uk.co.privazo.privazo.ui.subscription.confirmation

import uk.co.privazo.privazo.model.objects.subcriptions.IConfirmItem
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionConfirmation
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionPrice

internal class PackagePriceConfirmItem(private val confirmation: SubscriptionConfirmation, private val subscriptionPrice: SubscriptionPrice) : IConfirmItem {

    override fun getTitle(): String?
        = ("Package Price (" + (confirmation.getSubscribedSubjects().size
                + confirmation.getNewSubscriptionSubjects().size) + " x Basic)"  )

    override fun getItemPrice(): Double
        = subscriptionPrice.totalPrice

    override fun getItemType(): Int
        = 6
}
