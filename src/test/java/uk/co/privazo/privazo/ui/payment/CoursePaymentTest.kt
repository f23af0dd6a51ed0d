/*
 * Buys a single course by card from its course detail screen and checks both the refused and the
 * paid outcome. unlockCourse signs in, opens the detail of a subject's only course in MainActivity
 * and taps unlock. payByCard then moves on to PaymentCourseActivity, types a card and submits it.
 * Each activity is built on its own, so every result is handed back by hand with receiveResult,
 * from the payment screen to SubscriptionPaymentActivity and on to main. The detail's llBottom bar
 * then shows whether the course opened.
 */
package uk.co.privazo.privazo.ui.payment

import android.content.Intent
import android.view.View

import com.stripe.android.Stripe

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.course.CourseRepository
import uk.co.privazo.privazo.model.objects.CoursePaymentResponse
import uk.co.privazo.privazo.model.objects.courses.Course
import uk.co.privazo.privazo.model.subjects.SubjectRepository
import uk.co.privazo.privazo.ui.subscription.SubscriptionPaymentActivity
import uk.co.privazo.privazo.ui.subscription.SubscriptionUiTest

/** A course bought alone by card, from its detail screen through the payment screens. */
class CoursePaymentTest : SubscriptionUiTest() {

    /**
     * Both request intents are kept so that results can later be delivered with the same intent
     * that started each screen.
     */
    private lateinit var unlockIntent: Intent
    private lateinit var paymentIntent: Intent

    /** Sam's Biology course (Biology is on Basic) on its detail screen, then its unlock button. */
    private fun unlockCourse(): SubscriptionPaymentActivity {
        openTab("sam@privazo.example", "password1")
        // The subject with id 3 must be among the user's subjects. single() then requires exactly
        // one course for it.
        val subject = await { SubjectRepository().getMySubjects() }.first { it.id == 3 }
        val course = call<List<Course>?> { CourseRepository().getCoursesMeOfSubject(3, it) }.value!!.single()
        // The detail screen is opened directly on main rather than by tapping through the tabs.
        main.showDetailCourseFragment(subject, course)
        idle()
        click(top(), R.id.llUnlockCourse)
        // The unlock button starts its screen for a result, so the request intent is taken from
        // the for-result queue.
        unlockIntent = shadowOf(main).nextStartedActivityForResult.intent
        return Robolectric.buildActivity(SubscriptionPaymentActivity::class.java, unlockIntent).setup().get().also { idle() }
    }

    private fun payByCard(screen: SubscriptionPaymentActivity): PaymentCourseActivity {
        screen.findViewById<View>(R.id.tvBuyCourse).performClick()
        paymentIntent = shadowOf(screen).nextStartedActivityForResult.intent
        val payment = Robolectric.buildActivity(PaymentCourseActivity::class.java, paymentIntent).setup().get()
        typeCard(payment.window.decorView, "4242424242424242")
        // Clicking the view with id googlepay submits the typed card.
        payment.findViewById<View>(R.id.googlepay).performClick()
        idle()
        return payment
    }

    /**
     * Paid courses are read straight from the repository, so the purchase check does not depend on
     * what the UI shows.
     */
    private fun purchases() = call<CoursePaymentResponse?> { CourseRepository().getCoursesPaymented(1, it) }.value!!.courses

    @Test
    fun buyingACourseByCardIsRefusedUnpaid() {
        val screen = unlockCourse()
        assertEquals(listOf("Unlock A-level Biology", "Subscribe to Biology", "Buy this course for £39.00"), texts(screen.window.decorView))
        val payment = payByCard(screen)
        assertEquals("Your card was declined: payment refused (unpaid).", alert())
        // After a refusal the submit view is enabled again, so the user can retry.
        assertTrue(payment.findViewById<View>(R.id.googlepay).isEnabled)
        assertTrue(purchases().isEmpty())
        payment.onBackPressed()
        // Leaving by Back leaves COURSE_PAYEMNTED unset, and the read defaults to false.
        assertFalse(shadowOf(payment).resultIntent.getBooleanExtra("COURSE_PAYEMNTED", false))
        // the payment screen stays; leaving it answers the course detail nothing, which stays locked
        shadowOf(screen).receiveResult(paymentIntent, shadowOf(payment).resultCode, shadowOf(payment).resultIntent)
        // A reply without the paid flag leaves the choice screen open.
        assertFalse(screen.isFinishing)
        screen.onBackPressed()
        shadowOf(main).receiveResult(unlockIntent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        idle()
        // A visible llBottom means the course detail still shows its unlock bar.
        assertEquals(View.VISIBLE, top().findViewById<View>(R.id.llBottom).visibility)
    }

    @Test
    fun aPaidCourseIsAnsweredToTheCourseDetailWhichOpensIt() {
        // Set before anything else runs, so the card charge in this test is accepted.
        Stripe.paidInTests = true
        val screen = unlockCourse()
        val payment = payByCard(screen)
        assertEquals("The course was purchased", alert())
        // Exactly one purchase is recorded, with id 2.
        assertEquals(listOf(2), purchases().map { it.id })

        shadowOf(screen).receiveResult(paymentIntent, shadowOf(payment).resultCode, shadowOf(payment).resultIntent)
        // With COURSE_PAYEMNTED in the reply, the choice screen finishes itself and passes the
        // result on.
        assertTrue(screen.isFinishing)
        val answer = shadowOf(screen).resultIntent
        assertTrue(answer.getBooleanExtra(SubscriptionPaymentActivity.COURSE_PAYEMNTED, false))
        // The read defaults to true, so a false value proves the screen wrote false explicitly,
        // which marks this as a course purchase rather than a subscription.
        assertFalse(answer.getBooleanExtra(SubscriptionPaymentActivity.IS_SUBJECT_SUBSCRIBED, true))
        shadowOf(main).receiveResult(unlockIntent, shadowOf(screen).resultCode, answer)
        idle()
        // GONE means the unlock bar is hidden and the course is open.
        assertEquals(View.GONE, top().findViewById<View>(R.id.llBottom).visibility)
    }
}
