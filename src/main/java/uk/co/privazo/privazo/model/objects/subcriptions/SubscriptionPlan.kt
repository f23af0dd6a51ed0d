/*
 * Turns a payment plan, a minimum cycle length and an optional price into the cost figures,
 * messages and dates shown for a subscription. Price methods use the SubscriptionPrice total when
 * one is given and otherwise fall back to the plan's recurrentAmount, then to 0.0. Date methods
 * pass firstPayDate or paymentDate, defaulting to an empty string, to TimeUtils helpers, often
 * offset by minimumCycle.
 */
package uk.co.privazo.privazo.model.objects.subcriptions

import java.util.Date
import kotlin.math.roundToInt
import uk.co.privazo.privazo.utils.TimeUtils.getMonthFullNameString
import uk.co.privazo.privazo.utils.TimeUtils.getMonthShortNameString
import uk.co.privazo.privazo.utils.TimeUtils.getSimpleDate

class SubscriptionPlan {
    var paymentPlan: PaymentPlan? = null
    var minimumCycle: Int = 0

    private val packageSubscriptions = ArrayList<PackageSubscription>()

    /**
     * Uses the month of paymentDate when haveAnyPaymentNextMonth is true, and otherwise the month
     * of firstPayDate offset by minimumCycle.
     */
    fun nextPaymentDue(price: SubscriptionPrice?): String? {
        if (haveAnyPaymentNextMonth(price)) {
            return getMonthFullNameString(paymentPlan?.paymentDate ?: "")
        }
        return getMonthFullNameString(paymentPlan?.firstPayDate ?: "", minimumCycle)
    }

    fun totalDetailsMessage(subscriptionPrice: SubscriptionPrice): String? {
        val maybeFreeThenSubtotalIfFreeOrToday = getSimpleDate(paymentPlan?.firstPayDate ?: "", minimumCycle)
        val freeThenPaidThenSubtotalDate = getSimpleDate(paymentPlan?.firstPayDate ?: "", minimumCycle - 1)
        val subtotalDate = getSimpleDate(paymentPlan?.paymentDate ?: "")
        // Rounds to two decimals: 5.994 becomes 599.4, rounds to 599, and gives 5.99.
        val total = (totalPrice(subscriptionPrice) * 100).roundToInt() / 100.0
        val totalPriceDiscounted = (priceWithinFirst3Months(subscriptionPrice) * 100).roundToInt() / 100.0

        // The two-price message needs both discount fields set and firstPayDate plus minimumCycle
        // falling after paymentDate; otherwise only the single total is shown.
        return if (paymentPlan?.monthlyDiscountEndDate != null && paymentPlan?.monthlyDiscountAmount != null && maybeFreeThenSubtotalIfFreeOrToday != null && maybeFreeThenSubtotalIfFreeOrToday.after(subtotalDate)) {
            val freeOrMoneyInFirstThreeMonths = monthlyDiscountTotalPrice(subscriptionPrice)

            // If the discount covers the whole price, for example a total of 3.00 with 5.00 off,
            // the discounted figure is clamped to 0 and the single total is shown instead.
            if (freeOrMoneyInFirstThreeMonths > 0 && totalPriceDiscounted > 0) {
                //£4/mo until December. £5.99/mo onwards.
                "Total: \u00A3$totalPriceDiscounted/mo until ${getMonthFullNameString(freeThenPaidThenSubtotalDate)}. \u00A3$total/mo onwards."
            } else {
                //£5.99/mo
                "Total: \u00A3$total/mo"
            }
        } else {
            //£5.99/mo
            return "Total: \u00A3$total/mo"
        }
    }

    private fun totalPrice(price: SubscriptionPrice?): Double {
        price?.let { return it.totalPrice }
        return paymentPlan?.recurrentAmount ?: 0.0
    }

    fun setPackageSubscription(packageSubscriptions: List<PackageSubscription>) {
        this.packageSubscriptions.clear()
        this.packageSubscriptions.addAll(packageSubscriptions)
    }

    fun getBasicPackage(): PackageSubscription? {
        return packageSubscriptions.find { it.tier?.isBasicTier == true }
    }

    /**
     * True when today is after firstPayDate plus minimumCycle; false when today's date cannot be
     * built.
     */
    fun isOutOfRangePaymentCycle(): Boolean {
        val today = getSimpleDate(Date())
        today?.let {
            return it.after(getSimpleDate(paymentPlan?.firstPayDate ?: "", minimumCycle))
        }
        return false
    }

    /**
     * Joins month names for offsets 0 to minimumCycle - 2 from paymentDate. With minimumCycle 4,
     * offsets 0, 1 and 2 give "A, B & C". A minimumCycle of 1 or less gives an empty string.
     */
    fun getDateRangeTitle(): String {
        val range = StringBuilder()
        val maxCount = minimumCycle - 1
        val paymentDate: String = paymentPlan?.paymentDate ?: ""
        for (i in 0 until maxCount) {
            if (i == (maxCount - 2)) {
                range.append(getMonthShortNameString(paymentDate, i)).append(" & ")
            } else if (i == (maxCount - 1)) {
                range.append(getMonthShortNameString(paymentDate, i))
            } else {
                range.append(getMonthShortNameString(paymentDate, i)).append(", ")
            }
        }
        return range.toString()
    }

    /**
     * Subtracts the monthly discount and clamps at zero: 5.99 with 1.99 off gives about 4.00,
     * while 1.00 with 1.99 off gives 0.0.
     */
    fun priceWithinFirst3Months(price: SubscriptionPrice?): Double {
        val moneyIn3Months = monthlyDiscountTotalPrice(price)
        val discount = paymentPlan?.monthlyDiscountAmount ?: 0.0
        if (moneyIn3Months < discount) {
            return 0.0
        }
        return moneyIn3Months - discount
    }

    fun monthlyDiscountTotalPrice(price: SubscriptionPrice?): Double {
        price?.let {
            return price.totalPrice
        }
        return paymentPlan?.recurrentAmount ?: 0.0
    }

    /**
     * False only when both discount fields are set and either the price is null or the discounted
     * price is zero. With no discount configured, it is always true.
     */
    fun haveAnyPaymentNextMonth(price: SubscriptionPrice?): Boolean {
        return if (paymentPlan?.monthlyDiscountAmount != null && paymentPlan?.monthlyDiscountEndDate != null && price != null && priceWithinFirst3Months(price) > 0) {
            true
        } else paymentPlan?.monthlyDiscountAmount == null || paymentPlan?.monthlyDiscountEndDate == null
    }
}
