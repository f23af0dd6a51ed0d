/*
 * Adapts a SubscriptionSubject to IConfirmItem by passing on its price, title and subtitle, with a
 * fixed item type.
 */
package uk.co.privazo.privazo.ui.subscription

import uk.co.privazo.privazo.model.objects.subcriptions.IConfirmItem
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionSubject

class SubjectConfirmItem(private val subject: SubscriptionSubject) : IConfirmItem {
    override fun getItemPrice(): Double {
       return subject.itemPrice
    }

    override fun getTitle(): String {
        return subject.title
    }

    override fun getSubTitle(): String {
        return subject.subTitle
    }
    override fun getItemType(): Int {
        // Every instance reports the same type code, 7.
        return 7
    }
}
