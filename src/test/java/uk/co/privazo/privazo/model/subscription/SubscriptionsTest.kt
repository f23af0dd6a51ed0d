/*
 * Tests SubscriptionRepository against ServerTest's server, signed in as the seeded subscriber or
 * as a fresh signUp user. Callback methods go through call; the suspend methods go through await.
 * getCancelAndDowngradeSubjects is a Flow, which is collected whole and read at index 1. The
 * second test depends on order: cancel, then resubscribe, then a second resubscribe, then the
 * board change.
 */
package uk.co.privazo.privazo.model.subscription

import kotlinx.coroutines.flow.toList

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

import uk.co.privazo.privazo.model.Result
import uk.co.privazo.privazo.model.ServerTest
import uk.co.privazo.privazo.model.SubjectStatus
import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.model.objects.SubjectRequest
import uk.co.privazo.privazo.model.objects.subcriptions.Discount
import uk.co.privazo.privazo.model.objects.subcriptions.PackageSubscription
import uk.co.privazo.privazo.model.objects.subcriptions.PaymentPlan
import uk.co.privazo.privazo.model.objects.subcriptions.StatementResponse
import uk.co.privazo.privazo.model.objects.subcriptions.SubjectSubscribed
import uk.co.privazo.privazo.model.objects.subcriptions.SubjectTier
import uk.co.privazo.privazo.model.objects.subcriptions.SubjectsPriceRequest
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionPrice
import uk.co.privazo.privazo.model.objects.subcriptions.TierDetail

/** Tiers and prices from the seeded packages, and the changes a subscriber makes. */
class SubscriptionsTest : ServerTest() {

    private val repository = SubscriptionRepository()

    /**
     * Builds a price request holding one subject at one tier.
     */
    private fun request(subjectId: Int, tierId: Int) = SubjectsPriceRequest().apply {
        addSubjectTier(SubjectTier().apply { id = subjectId; this.tierId = tierId })
    }

    /**
     * Unwraps value with !!, so a failed call throws here instead of returning an empty list.
     */
    private fun subscribed() = call<List<SubjectSubscribed>> { repository.getSubjectsSubscribed(it) }.value!!

    /**
     * Collects the whole flow. The tests read its second emission, which holds a Result.Success or
     * a Result.Failure.
     */
    private fun pending() = await { repository.getCancelAndDowngradeSubjects().toList() }

    @Test
    fun pricesComeFromTheTierPackagesAndTheSubjectDiscount() {
        signIn()
        val packages = call<List<PackageSubscription>> { repository.getPaymentPackage(it) }.value!!
        assertEquals(listOf(0.0, 9.99, 7.99, 14.99, 11.99), packages.map { it.price })
        val tiers = call<List<TierDetail>> { repository.getTierDetail(3, it) }.value!!
        assertEquals(listOf("Every video and quiz", "Course and concept notes"), tiers[1].featuresName)
        // Subject 3 (Biology) has a discount of 2.0, which the price checks below depend on.
        assertEquals(2.0, call<Discount> { repository.getDiscountPackage(3, it) }.value!!.discount, 0.0)

        // Biology alone on Pro: 9.99 less its discount of 2; beside Maths on Pro both cost 7.99 (less 2)
        assertEquals(7.99, call<SubscriptionPrice> { repository.getSubscriptionPrice(request(3, 2), it) }.value!!.totalPrice, 0.001)
        // The total also counts the already subscribed Maths: 7.99 + (7.99 − 2) = 13.98.
        val total = await { repository.getTotalPrice(request(3, 2)) }!!
        assertEquals(13.98, total.totalPrice, 0.001)
        // The once-off fee is pinned only to the range above 0 and at most 5.99.
        assertTrue(total.onceOffFee > 0 && total.onceOffFee <= 5.99)
        assertEquals(listOf(1, 3), total.subjects.map { it.id })

        // The seeded subscriber has exactly one subscription, Maths on Pro, at the full 9.99.
        val maths = subscribed().single()
        assertEquals("Pro", maths.tier.name)
        assertEquals(9.99, maths.tier.price, 0.001)
        assertEquals(listOf(3), call<List<Subject>> { repository.getSubjectsNotSubscribed(it) }.value!!.map { it.id })
        // The recurring amount equals that single 9.99 subscription, and two statements are
        // seeded.
        assertEquals(9.99, call<PaymentPlan> { repository.getPaymentPlan(it) }.value!!.recurrentAmount!!, 0.001)
        assertEquals(2, call<StatementResponse> { repository.getStatements(it) }.value!!.data.size)
    }

    @Test
    fun aSubscriptionCanBeCancelledResumedAndMovedToAnotherBoard() {
        signIn()
        // Cancelling Maths (id 1) puts it in the pending emission with status CANCEL.
        call<Void> { repository.cancelOneSubscription(1, it) }
        val cancelled = (pending()[1] as Result.Success).data.single()
        assertEquals(SubjectStatus.CANCEL, cancelled.subjectStatus)
        // Resubscribing empties the pending list. A second resubscribe, with nothing left
        // cancelled, fails with 409.
        assertTrue(await { repository.resubscribe(1) } is Result.Success)
        assertTrue((pending()[1] as Result.Success).data.isEmpty())
        assertEquals(409, (await { repository.resubscribe(1) } as Result.Failure).apiError.code)

        // Moving subscription 1 to subject 2 switches its board to Edexcel.
        call<Void> { repository.changeExamboardSubject(1, SubjectRequest().apply { setSubjectId(2) }, it) }
        assertEquals("Edexcel", subscribed().single().subjectBlock.examboard)
        // Moving from id 2 to subject 3 is refused with 400, and cancelling id 3 gives 404.
        assertEquals(400, call<Void> { repository.changeExamboardSubject(2, SubjectRequest().apply { setSubjectId(3) }, it) }.error?.code)
        assertEquals(404, call<Void> { repository.cancelOneSubscription(3, it) }.error?.code)
    }

    @Test
    fun aNewUserHasNoSubscriptionsAndNoCallWorksWithoutSignIn() {
        // Without sign-in, both the callback path and the flow report 401.
        assertEquals(401, call<List<SubjectSubscribed>> { repository.getSubjectsSubscribed(it) }.error?.code)
        assertEquals(401, (pending()[1] as Result.Failure).apiError.code)
        signUp()
        assertTrue(subscribed().isEmpty())
        assertTrue(call<StatementResponse> { repository.getStatements(it) }.value!!.data.isEmpty())
        // A new user's recurring amount is 0.0, not null; the !! would throw on null.
        assertEquals(0.0, call<PaymentPlan> { repository.getPaymentPlan(it) }.value!!.recurrentAmount!!, 0.0)
    }
}
