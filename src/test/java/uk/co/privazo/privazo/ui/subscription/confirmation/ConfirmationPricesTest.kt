/*
 * Checks the price rows that the confirmation screens build, reading them from the
 * SubscriptionConfirmationRecyclerAdapter a fragment fills, without drawing anything. monthlyFees
 * runs MonthlyFeesLoader on a bare AddMoreSubscriptionConfirmFragment whose PaymentInfoViewModel
 * answers at once with a plan made by Gson. The downgrade helper runs
 * showDowngradeConfirmationItems on a DowngradeSubscriptionConfirmFragment backed by the server's
 * SubscriptionRepository after signIn. Prices and plans are parsed from JSON with the server's
 * field names, so they go through the same mapping as real answers.
 */
package uk.co.privazo.privazo.ui.subscription.confirmation

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import uk.co.privazo.privazo.model.ServerTest
import uk.co.privazo.privazo.model.objects.payment.PaymentInfo
import uk.co.privazo.privazo.model.objects.subcriptions.PackageTier
import uk.co.privazo.privazo.model.objects.subcriptions.PaymentPlan
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionConfirmation
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionPrice
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionSubject
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.subscription.IPaymentInfoRepository
import uk.co.privazo.privazo.model.subscription.SubscriptionRepository
import uk.co.privazo.privazo.ui.subscription.adapter.SubscriptionConfirmationRecyclerAdapter
import uk.co.privazo.privazo.ui.subscription.viewmodel.ConfirmationSubscriptionViewModel
import uk.co.privazo.privazo.ui.subscription.viewmodel.PaymentInfoViewModel

/** The prices the confirmations show: package rows, monthly fees with their discount, downgrade totals. */
class ConfirmationPricesTest : ServerTest() {

    private val gson = Gson()
    private val basic = PackageTier(1, "Basic", 1, 0.0)
    /**
     * The downgrade cases use Pro's 9.99 as the monthly price they start from.
     */
    private val pro = PackageTier(2, "Pro", 3, 9.99)

    /**
     * The price is parsed from JSON so that totalPrice and onceOffFee fill the same fields a
     * server answer would.
     */
    private fun price(total: Double, onceOff: Double) =
        gson.fromJson("""{"totalPrice":$total,"onceOffFee":$onceOff}""", SubscriptionPrice::class.java)

    /**
     * The plan is always due on 5 March with a first payment on 5 January; a null endDate is
     * written as a JSON null, and any other endDate is written as a quoted string.
     */
    private fun plan(discount: Double, endDate: String?) = gson.fromJson(
        """{"payment_date":"2026-03-05T09:00:00","first_pay_date":"2026-01-05T09:00:00",
            "monthly_discount_amount":$discount,"monthly_discount_end_date":${endDate?.let { "\"$it\"" }}}""",
        PaymentPlan::class.java
    )

    /** The monthly rows that MonthlyFeesLoader adds for this price and payment plan. */
    private fun monthlyFees(price: SubscriptionPrice, plan: PaymentPlan) = AddMoreSubscriptionConfirmFragment().run {
        // getPaymentInfo never calls its callback, because the loader only needs the payment plan.
        mPaymentInfoViewModel = PaymentInfoViewModel(object : IPaymentInfoRepository {
            override fun getPaymentPlan(callback: ApiCallback<PaymentPlan>) = callback.success(plan)
            override fun getPaymentInfo(callback: ApiCallback<PaymentInfo>) = Unit
        })
        mSubscriptionMonthlyAdapter = SubscriptionConfirmationRecyclerAdapter(this@ConfirmationPricesTest.context)
        await { MonthlyFeesLoader(this, price, ArrayList()).load() }
        // These are the rows the loader added to the monthly adapter, and nothing else.
        mSubscriptionMonthlyAdapter!!.getElements()
    }

    @Test
    fun packagePriceCountsEverySubjectAndShowsTheWholeTotal() {
        val confirmation = SubscriptionConfirmation()
        // The two Maths subjects count separately even though they share a name: 2 subscribed plus
        // 1 new gives the "3 x Basic" expected below.
        confirmation.setSubscribedSubjects(listOf(SubscriptionSubject(1, "Maths"), SubscriptionSubject(2, "Maths")))
        confirmation.setNewSubscriptionSubjects(listOf(SubscriptionSubject(3, "Biology")))
        val packagePrice = PackagePriceConfirmItem(confirmation, price(12.5, 0.0))
        assertEquals("Package Price (3 x Basic)", packagePrice.title)
        assertEquals(12.5, packagePrice.itemPrice, 0.0)
        // The total row carries totalPrice unchanged.
        assertEquals(12.5, TotalPriceConfirmItem(price(12.5, 0.0)).itemPrice, 0.0)
    }

    @Test
    fun monthlyFeesTakeTheDiscountOffUntilItEnds() {
        // 0.3 less 0.1 in the months of the discount (the minimum cycle of 3 less one, from the
        // payment date), the full price after them
        val discounted = monthlyFees(price(0.3, 1.0), plan(0.1, "2026-06-01T00:00:00")).single()
        // The discounted amount is 0.3 − 0.1 = 0.20. The subtitle uses short month names, while
        // the title uses full month names.
        assertEquals("£0.20 on 5th Mar & 5th Apr", discounted.subTitle)
        assertEquals("£0.3/mo on 5th April onwards", discounted.title)

        // without an end date the full price is paid from the next payment date
        val full = monthlyFees(price(0.3, 1.0), plan(0.1, null)).single()
        assertEquals("£0.3/mo on 5th March onwards", full.title)
        assertEquals("Pay on your next payment date, 5th March", full.subTitle)

        // nothing to pay now: no monthly row
        assertTrue(monthlyFees(price(0.3, 0.0), plan(0.1, null)).isEmpty())
    }

    @Test
    fun downgradeShowsTheBasicPackageOrTheTotalAndTheNewMonthlyPrice() {
        signIn()
        val repository = SubscriptionRepository()
        fun downgrade(vararg subjects: SubscriptionSubject) = DowngradeSubscriptionConfirmFragment().run {
            // The same repository object fills both of the view model's repository parameters.
            mConfirmationSubscriptionViewModel = ConfirmationSubscriptionViewModel(repository, repository)
            mSubscriptionRegularAdapter = SubscriptionConfirmationRecyclerAdapter(this@ConfirmationPricesTest.context)
            // subjects[0] is the subject moved to Basic; the other subjects are passed as they
            // stand.
            await { showDowngradeConfirmationItems(subjects.toList(), subjects[0], basic, plan(0.0, null)) }
            // The first rows, one per subject, are dropped, so only the price rows are compared,
            // each as its title with its itemPrice.
            mSubscriptionRegularAdapter!!.getElements().drop(subjects.size).map { it.title to it.itemPrice }
        }
        // Maths to Basic beside Biology on Pro (9.99 less Biology's 2.00 discount)
        assertEquals(
            listOf("Total Price" to 7.99, "£7.99/mo from 5th March" to 0.0),
            downgrade(SubscriptionSubject(1, "Maths", tier = pro), SubscriptionSubject(3, "Biology", tier = pro))
        )
        // Maths alone, to Basic: nothing to pay
        assertEquals(
            listOf("Package Price (1 x Basic)" to 0.0, "£0.00/mo from 5th March" to 0.0),
            downgrade(SubscriptionSubject(1, "Maths", tier = pro))
        )
    }
}
