package uk.co.privazo.privazo.ui.subscription.confirmation

import uk.co.privazo.privazo.model.objects.subcriptions.IConfirmItem
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionConfirmation
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionPrice

internal class PackagePriceConfirmItem(private val confirmation: SubscriptionConfirmation, private val subscriptionPrice: SubscriptionPrice) : IConfirmItem {

    /**
     * Counts existing plus new subjects, e.g. 2 subscribed and 1 new gives "Package Price (3 x
     * Basic)"; the price is the total, not per subject.
     */
    override val title: String?
        get() = ("Package Price (" + (confirmation.subscribedSubjects.size
                + confirmation.newSubscriptionSubjects.size) + " x Basic)"  )

    override val itemPrice: Double
        get() = subscriptionPrice.totalPrice

    override val itemType: Int
        get() = 6
}
