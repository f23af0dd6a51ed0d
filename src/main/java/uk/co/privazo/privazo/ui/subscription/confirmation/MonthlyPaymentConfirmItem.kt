/*
 * Confirmation row used when the plan charges the least payment on the first subscription: the
 * title gives the monthly total from the payment date's month onward, and the subtitle names that
 * month.
 */
package uk.co.privazo.privazo.ui.subscription.confirmation

import uk.co.privazo.privazo.model.objects.subcriptions.IConfirmItem
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionPlan
import uk.co.privazo.privazo.utils.TimeUtils

internal class MonthlyPaymentConfirmItem(private val parent: MonthlyFeesLoader, private val plan: SubscriptionPlan?) : IConfirmItem {

    override fun getTitle(): String
        = ("\u00a3" + parent.subscriptionPrice.totalPrice
                + "/mo on " + TimeUtils.getMonthFullNameString(plan?.paymentPlan?.paymentDate ?: "")
                + " onwards")

    override fun getSubTitle(): String
        = ("Pay on your next payment date, "
                + TimeUtils.getMonthFullNameString(plan?.paymentPlan?.paymentDate ?: ""))

    override fun getItemType(): Int
        = 4
}
