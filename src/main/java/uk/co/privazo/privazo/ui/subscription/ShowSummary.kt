/*
 * Fills the subscription summary on MySubscriptionsFragment from the subscribed subjects and the
 * payment plan. It reads the plan and total price from the view models and writes the total and
 * next-payment texts. It then picks one of two layouts: with an onwards card, it fills both the
 * monthly and onwards lists; otherwise it hides that card and fills only the monthly list. The
 * passed-in lists are appended to, not cleared, before they go to the adapters. Any exception is
 * logged, and the screen is left as far as it got.
 */
package uk.co.privazo.privazo.ui.subscription

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import java.math.BigDecimal
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.subcriptions.IConfirmItem
import uk.co.privazo.privazo.model.objects.subcriptions.SubjectSubscribed
import uk.co.privazo.privazo.ui.common.DividerItemDecoratorCustom
import uk.co.privazo.privazo.utils.LogUtils
import uk.co.privazo.privazo.utils.TimeUtils

suspend fun MySubscriptionsFragment.showSummary(
    subjectsSubscribed: List<SubjectSubscribed>,
    monthlyItems: ArrayList<IConfirmItem>,
    totalItems: List<IConfirmItem>,
    onwardsItems: ArrayList<IConfirmItem>,
    subjectsSubscribedWithoutCancels: List<SubjectSubscribed>
) {
    try {
        // If a view model or the plan is missing, the function returns before touching any view.
        val plan = mPaymentInfoViewModel?.getSubscriptionPlan()
        if (plan == null) {
            return
        }
        val price = mMySubscriptionViewModel?.getTotalPrice(subjectsSubscribed)
        if (price == null) {
            return
        }
        val monthlyQuote =
            mMySubscriptionViewModel?.getMonthlyDiscountQuotePrice(plan, subjectsSubscribed)

        // Both month labels are built the same way, from the plan's first pay date and
        // minimumCycle - 1.
        val firstMonth = TimeUtils.getMonthShortNameString(
            plan.paymentPlan?.firstPayDate ?: "",
            plan.minimumCycle - 1
        )
        val monthlyPeriod = TimeUtils.getMonthShortNameString(
            plan.paymentPlan?.firstPayDate ?: "",
            plan.minimumCycle - 1
        )
        requireView().findViewById<TextView>(R.id.tvTotalPrice).text =
            plan.totalDetailsMessage(price)
        requireView().findViewById<TextView>(R.id.tvNextPayment).text =
            "Next payment due ${plan.nextPaymentDue(monthlyQuote)}"

        // BigDecimal keeps the subtraction exact, so the != 0.0 test below is reliable: 0.3 - 0.1
        // gives 0.2 here, where plain doubles give 0.19999999999999998.
        val discountedPrice =
            (BigDecimal.valueOf(price.totalPrice) - BigDecimal.valueOf(
                plan.paymentPlan?.monthlyDiscountAmount ?: 0.0
            )).toDouble()
        val isLeastPlan = plan.paymentPlan?.isLeastPaymentProOnFirstSubscription == true
        // Example: price 20.0 and discount 5.0 give 15.0, so the onwards card gets a header. Price
        // 5.0 and discount 10.0 give -5.0, so the card shows without a header but with a plain
        // divider.
        if (!isLeastPlan && discountedPrice != 0.0) {

            requireView().findViewById<CardView>(R.id.cardOnwards).visibility =
                View.VISIBLE
            if (discountedPrice > 0) {
                onwardsItems.add(OnwardsHeaderItem(monthlyPeriod))
            } else {
                requireView().findViewById<RecyclerView>(R.id.recyclerOnwards)
                    .addItemDecoration(
                        DividerItemDecoration(
                            context,
                            DividerItemDecoration.VERTICAL
                        )
                    )
            }

            val recyclerMonthly =
                requireView().findViewById<RecyclerView>(R.id.recyclerMonthly)
            val verticalDivider =
                ContextCompat.getDrawable(
                    recyclerMonthly.context,
                    R.drawable.divider_horizontal
                )
            // getDrawable can return null, in which case the monthly list gets no custom divider.
            if (verticalDivider != null) {
                recyclerMonthly.addItemDecoration(
                    DividerItemDecoratorCustom(
                        verticalDivider
                    )
                )
            }
            // The monthly list holds, in order: the header, the given total items, the monthly
            // total, the plan and the price.
            monthlyItems.add(MonthlyHeaderItem(firstMonth))
            monthlyItems.addAll(totalItems)
            monthlyItems.add(MonthlyTotalItem(this, price))
            monthlyItems.add(PlanItem(plan))
            monthlyItems.add(PriceItem(price, plan))
            mSubscriptionMonthlyAdapter?.setElements(monthlyItems)
            onwardsItems.addAll(subjectsSubscribedWithoutCancels.map {
                SubjectItem(
                    it.subscriptionSubject
                )
            })
            onwardsItems.add(OnwardsTotalItem(this, price))
            mSubscriptionOnwardsAdapter?.setElements(onwardsItems)
            // Returning here skips the single-list layout below.
            return
        }
        // Reached for a least-payment plan, or when the price equals the discount exactly.
        requireView().findViewById<CardView>(R.id.cardOnwards).visibility = View.GONE
        val recyclerMonthly = requireView().findViewById<RecyclerView>(R.id.recyclerMonthly)
        recyclerMonthly.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )
        monthlyItems.addAll(totalItems)
        monthlyItems.add(TotalItem(this, price))
        mSubscriptionMonthlyAdapter?.setElements(monthlyItems)
    } catch (e: Exception) {
        // A null exception message is logged as an empty string.
        LogUtils.e(
            e.message ?: ""
        )
    }
}
