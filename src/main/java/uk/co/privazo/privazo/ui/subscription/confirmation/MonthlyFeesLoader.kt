/*
 * Builds the monthly-fee rows for a subscription confirmation and hands them to the fragment's
 * monthly adapter. load appends at most one item to the list given in the constructor, which it
 * never clears, then sets that list on the adapter.
 */
package uk.co.privazo.privazo.ui.subscription.confirmation

import java.math.BigDecimal

import uk.co.privazo.privazo.model.objects.subcriptions.IConfirmItem
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionPlan
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionPrice

class MonthlyFeesLoader(
        private val fragment: AddMoreSubscriptionConfirmFragment,
        val subscriptionPrice: SubscriptionPrice,
        private val monthlyFeeItems: ArrayList<IConfirmItem>) {


    suspend fun load() {
        val plan: SubscriptionPlan? = fragment.mPaymentInfoViewModel?.getSubscriptionPlan()
        var price: BigDecimal = BigDecimal.valueOf(subscriptionPrice.totalPrice)
        // A missing plan, payment plan or discount subtracts 0.0; a total of 30.0 less a discount
        // of 5.0 gives 25.0.
        price = price.subtract(BigDecimal.valueOf(plan?.paymentPlan?.monthlyDiscountAmount ?: 0.0))
        val payNextMonth: Double = price.toDouble()
        // With no summary subject nothing is added, but the adapter still receives the list.
        if (subscriptionPrice.getSummaryItemTotalSubject() != null) {
            if (plan?.paymentPlan?.isLeastPaymentProOnFirstSubscription == true) {
                monthlyFeeItems.add(MonthlyPaymentConfirmItem(this, plan))
            } else {
                monthlyFeeItems.add(MonthlyPaymentDiscountConfirmItem(this, plan, payNextMonth))
            }
        }

        fragment.mSubscriptionMonthlyAdapter?.setElements(monthlyFeeItems)
    }
}
