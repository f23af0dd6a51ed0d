/*
 * Sends payment and subscription changes for the default signed-in account and checks how each is
 * answered. Every paid request is refused: 402 on the suspend calls, or an unsuccessful
 * PaymentResponse on the callback call, with the same message either way. A tier-1 upgrade and a
 * downgrade succeed and show up in the user's subjects and subscriptions. A repeated or invalid
 * downgrade or payment gets 400.
 */
package uk.co.privazo.privazo.model.payment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

import uk.co.privazo.privazo.model.Result
import uk.co.privazo.privazo.model.ServerTest
import uk.co.privazo.privazo.model.SubjectStatus
import uk.co.privazo.privazo.model.objects.PaymentResponse
import uk.co.privazo.privazo.model.objects.payment.PaymentInfo
import uk.co.privazo.privazo.model.objects.payment.PaymentResult
import uk.co.privazo.privazo.model.objects.subcriptions.PaymentRequest
import uk.co.privazo.privazo.model.objects.subcriptions.SubjectRequest
import uk.co.privazo.privazo.model.objects.subcriptions.SubjectSubscribed
import uk.co.privazo.privazo.model.subjects.SubjectRepository
import uk.co.privazo.privazo.model.subscription.SubscriptionRepository

/** The payment step answers unpaid; only changes that cost nothing go through. */
class PaymentTest : ServerTest() {

    private val payments = PaymentRepository()

    /**
     * The helper takes subject then tier, but SubjectRequest is given tier first. For example,
     * pay(3, 2) asks for tier 2 of subject 3.
     */
    private fun pay(subjectId: Int, tierId: Int) = PaymentRequest(subjects = listOf(SubjectRequest(tierId, subjectId)))

    @Test
    fun everyPaymentIsRefusedWithAMessageTheAppShows() {
        signIn()
        // The paid request returns a Failure whose ApiError carries 402 and a readable message.
        val refused = await { payments.sendPaymentRequest(pay(3, 2)) } as Result.Failure
        assertEquals(402, refused.apiError.code)
        assertTrue(refused.apiError.message.startsWith("The payment was not taken"))
        // The older callback path returns a response with isSuccess false and the same message, so
        // both paths show the user identical text.
        val course = call<PaymentResponse> { payments.postPayment(2, "tok_visa", it) }.value!!
        assertFalse(course.isSuccess()!!)
        assertEquals(refused.apiError.message, course.message)

        // No customer exists for this account, so checkCustomer succeeds with false. Every card
        // and setup step is refused with 402.
        assertFalse((await { payments.checkCustomer() } as Result.Success).data)
        assertEquals(402, (await { payments.setUpIntent() } as Result.Failure).apiError.code)
        assertEquals(402, (await { payments.setupCustomer("pm_card") } as Result.Failure).apiError.code)
        assertEquals(402, (await { payments.updateCardPayment() } as Result.Failure).apiError.code)
        assertEquals(400, call<PaymentInfo> { SubscriptionRepository().getPaymentInfo(it) }.error?.code)
        // The account starts with one subscribed subject.
        assertEquals(1, call<List<SubjectSubscribed>> { SubscriptionRepository().getSubjectsSubscribed(it) }.value!!.size)
    }

    @Test
    fun changesThatCostNothingGoThrough() {
        signIn()
        // The tier-1 request for subject 4 succeeds with status "success". Afterwards
        // getMySubjects lists ids 1, 3 and 4, in that order.
        val basic = await { payments.sendPaymentRequest(pay(4, 1)) } as Result.Success<PaymentResult>
        assertEquals("success", basic.data.status)
        assertEquals(listOf(1, 3, 4), await { SubjectRepository().getMySubjects() }.map { it.id })

        // Downgrading subject 1 to tier 1 succeeds and leaves it as the single subscribed subject,
        // with status CANCEL.
        assertTrue(await { payments.downgradeSubscription(pay(1, 1)) } is Result.Success)
        val maths = call<List<SubjectSubscribed>> { SubscriptionRepository().getSubjectsSubscribed(it) }.value!!.single()
        assertEquals(SubjectStatus.CANCEL, maths.subjectStatus)
        // A downgrade for subject 3, and a tier-1 payment for subject 1, which is already moving
        // to tier 1, are both refused with 400.
        assertEquals(400, (await { payments.downgradeSubscription(pay(3, 1)) } as Result.Failure).apiError.code)
        assertEquals(400, (await { payments.sendPaymentRequest(pay(1, 1)) } as Result.Failure).apiError.code)
    }
}
