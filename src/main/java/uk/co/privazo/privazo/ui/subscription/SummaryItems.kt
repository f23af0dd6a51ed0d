package uk.co.privazo.privazo.ui.subscription

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.subcriptions.IConfirmItem
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionPlan
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionPrice
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionSubject

/*
 * Rows of the summary on the subscriptions tab (see showSummary), shown by
 * SubscriptionConfirmationRecyclerAdapter: 0 a date title, 6 a title with a monthly price, 7 a
 * subject with its tier and monthly price.
 */

/** Heads the months the monthly discount applies to, up to the given month. */
class MonthlyHeaderItem(private val month: String) : IConfirmItem {
    override fun getTitle(): String = "Until $month"
    override fun getItemType(): Int = 0
}

/** Heads the months after the discount ends. */
class OnwardsHeaderItem(private val month: String) : IConfirmItem {
    override fun getTitle(): String = "After $month"
    override fun getItemType(): Int = 0
}

/** One subscribed subject on its tier. */
class SubjectItem(private val subject: SubscriptionSubject) : IConfirmItem {
    override fun getTitle(): String = subject.name
    override fun getSubTitle(): String = subject.getTier().getName()
    override fun getItemPrice(): Double = subject.getTier().getPrice()
    override fun getItemType(): Int = 7
}

/** The monthly total before the discount. */
class MonthlyTotalItem(private val fragment: MySubscriptionsFragment, private val price: SubscriptionPrice) : IConfirmItem {
    override fun getTitle(): String = fragment.getString(R.string.title_total_price)
    override fun getItemPrice(): Double = price.totalPrice
    override fun getItemType(): Int = 6
}

/** The plan's monthly discount, taken off the total. */
class PlanItem(private val plan: SubscriptionPlan) : IConfirmItem {
    override fun getTitle(): String = "Monthly discount"
    override fun getItemPrice(): Double = -(plan.paymentPlan?.monthlyDiscountAmount ?: 0.0)
    override fun getItemType(): Int = 6
}

/** What is paid each month while the discount lasts (never below zero). */
class PriceItem(private val price: SubscriptionPrice, private val plan: SubscriptionPlan) : IConfirmItem {
    override fun getTitle(): String = "You pay"
    override fun getItemPrice(): Double = plan.priceWithinFirst3Months(price)
    override fun getItemType(): Int = 6
}

/** The monthly total once the discount has ended. */
class OnwardsTotalItem(private val fragment: MySubscriptionsFragment, private val price: SubscriptionPrice) : IConfirmItem {
    override fun getTitle(): String = fragment.getString(R.string.title_total_price)
    override fun getItemPrice(): Double = price.totalPrice
    override fun getItemType(): Int = 6
}

/** The monthly total when no discount applies. */
class TotalItem(private val fragment: MySubscriptionsFragment, private val price: SubscriptionPrice) : IConfirmItem {
    override fun getTitle(): String = fragment.getString(R.string.title_total_price)
    override fun getItemPrice(): Double = price.totalPrice
    override fun getItemType(): Int = 6
}
