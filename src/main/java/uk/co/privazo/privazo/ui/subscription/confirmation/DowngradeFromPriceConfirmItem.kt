/*
 * Row showing the new monthly price and when it starts; both texts pass the plan's payment date,
 * or an empty string when it is null, to TimeUtils.
 */
package uk.co.privazo.privazo.ui.subscription.confirmation

import java.util.Locale

import uk.co.privazo.privazo.model.objects.subcriptions.IConfirmItem
import uk.co.privazo.privazo.model.objects.subcriptions.PaymentPlan
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionPrice
import uk.co.privazo.privazo.utils.TimeUtils

class DowngradeFromPriceConfirmItem constructor(
    private val paymentPlan: PaymentPlan,
    private val subscriptionPrice: SubscriptionPrice?
) : IConfirmItem {

    /**
     * Locale.US keeps the decimal point fixed, so a totalPrice of 39.0 gives £39.00, and a null
     * price prints as "null".
     */
    override fun getTitle(): String {
        //   £39.00/mo from 01st March
        return String.format(
            Locale.US,
            "£%.2f/mo from %s",
            subscriptionPrice?.totalPrice,
            TimeUtils.getMonthFullNameString(paymentPlan.paymentDate ?: "")
        )
    }

    override fun getSubTitle(): String {
        // Pay on your next payment date, 01st March
        return "Pay on your next payment date, " + TimeUtils.getMonthFullNameString(paymentPlan.paymentDate ?: "")
    }

    override fun getItemType(): Int {
        return 4
    }
}
