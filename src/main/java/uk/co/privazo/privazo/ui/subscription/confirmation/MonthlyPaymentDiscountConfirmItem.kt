/*
 * Confirmation row used when a monthly discount applies: the title shows the full monthly total,
 * and the subtitle shows the discounted charge worked out by MonthlyFeesLoader.
 */
package uk.co.privazo.privazo.ui.subscription.confirmation

import java.util.Locale

import uk.co.privazo.privazo.model.objects.subcriptions.IConfirmItem
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionPlan
import uk.co.privazo.privazo.utils.TimeUtils

internal class MonthlyPaymentDiscountConfirmItem(private val parent: MonthlyFeesLoader, private val plan: SubscriptionPlan?, private val payNextMonth: Double) : IConfirmItem {

    override fun getTitle(): String
        = ("\u00a3" + parent.subscriptionPrice.totalPrice
                + "/mo on " + TimeUtils.getMonthFullNameString(plan?.paymentPlan?.paymentDate ?: "", if (plan != null) plan.minimumCycle - 2 else 0)
                + " onwards")

    override fun getSubTitle(): String
        = ("\u00a3" + "%.2f".format(Locale.US, payNextMonth)
                + " on " + plan?.getDateRangeTitle())

    override fun getItemType(): Int
        = 4
}
