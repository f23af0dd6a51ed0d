/*
 * Drives the paid-video path of the app set up by ConceptScreenTest. Tapping a locked video starts
 * SubscriptionPaymentActivity for a result, and the test builds that activity from the started
 * intent and subscribes Biology on Pro through its screens. The first run, with Stripe.paidInTests
 * off, must end on the refusal alert with the screen still open. The second run comes after a test
 * card token is set up as the customer's card, and must finish the screen with a result saying
 * that the subject, not the course, was subscribed. Only after that result is handed back to main
 * does the same tap open the video player.
 */
package uk.co.privazo.privazo.ui.subscription

import android.app.Activity
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager

import com.stripe.android.ApiResultCallback
import com.stripe.android.Stripe
import com.stripe.android.model.Card
import com.stripe.android.model.Token

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.payment.PaymentRepository
import uk.co.privazo.privazo.ui.concept.ConceptScreenTest
import uk.co.privazo.privazo.ui.video.VideoPlayerActivity

/** A paid video of a free subject: the payment screen subscribes to the subject and answers the Videos tab. */
class UnlockFromVideosTest : ConceptScreenTest() {

    /**
     * Stripe.paidInTests is a shared static flag, so it is reset after each test and the paid
     * state set midway does not carry into other tests.
     */
    @After
    fun unpaid() {
        Stripe.paidInTests = false
    }

    /** On the payment screen: the course's subject on Pro, subscribed and confirmed. */
    private fun subscribeOnPro(screen: SubscriptionPaymentActivity) {
        val root = screen.window.decorView
        tap("Subscribe to Biology", root)
        val selection = screen.supportFragmentManager.findFragmentById(R.id.frContent)!!
        val pager = selection.requireView().findViewById<ViewPager>(R.id.viewPager)
        // Each tier page is shown in turn because the pager only builds the fragments near its
        // current page; firstNotNullOf throws if no page titled Pro ever appears.
        val page = (0 until pager.adapter!!.count).firstNotNullOf { position ->
            pager.currentItem = position
            idle(300)
            selection.childFragmentManager.fragments.filterIsInstance<PackageFragment>()
                .firstOrNull { it.view?.findViewById<TextView>(R.id.tvTitle)?.text == "Pro" }
        }
        page.requireView().findViewById<TextView>(R.id.tvSelectPackage).performClick()
        idle()
        root.findViewById<TextView>(R.id.tvSubscribe).performClick()
        text("Confirm your subjects", root)
        idle()
        root.findViewById<TextView>(R.id.tvConfirm).performClick()
        idle()
        // This tvConfirm is the button in the dialog opened by the screen's own confirm button,
        // which has the same id.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvConfirm).performClick()
        idle(3000)
    }

    @Test
    fun subscribingFromAPaidVideoIsRefusedUnpaidAndOnceTakenUnlocksTheVideo() {
        signInAndStart()
        val videos = videosTab(openConcept("A-level Biology", "Biology", "Transport in cells"))
        tap("Diffusion and osmosis", videos.requireView())
        // The tap starts the payment screen for a result instead of the player; its intent is kept
        // and reused for both runs and for handing the answer back.
        val unlock = shadowOf(main).nextStartedActivityForResult.intent
        var screen = Robolectric.buildActivity(SubscriptionPaymentActivity::class.java, unlock).setup().get()
        subscribeOnPro(screen)
        val refusal = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("The payment was not taken: this server accepts no card or payment.",
            refusal.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertFalse(screen.isFinishing)

        // With a card on file that says paid (set by this test), the subscription is taken.
        Stripe.paidInTests = true
        var token: Token? = null
        // The token only arrives through the callback; idle() gives it time, and token!! below
        // throws if onError ran instead.
        Stripe(context, "").createToken(Card("4242424242424242", 12, 2030, "123"), object : ApiResultCallback<Token> {
            override fun onSuccess(result: Token) { token = result }
            override fun onError(e: Exception) {}
        })
        idle()
        await { PaymentRepository().setupCustomer(token!!.id) }
        // A fresh screen is built from the same intent because the first one is still open on the
        // refusal.
        screen = Robolectric.buildActivity(SubscriptionPaymentActivity::class.java, unlock).setup().get()
        subscribeOnPro(screen)
        assertTrue(screen.isFinishing)
        val answer = shadowOf(screen).resultIntent
        assertTrue(answer.getBooleanExtra(SubscriptionPaymentActivity.IS_SUBJECT_SUBSCRIBED, false))
        // The default of true makes this fail when the extra is missing, so the answer must say
        // outright that the course was not paid.
        assertFalse(answer.getBooleanExtra(SubscriptionPaymentActivity.COURSE_PAYEMNTED, true))

        // Gives the payment screen's answer to main as if the activity it started had returned it.
        shadowOf(main).receiveResult(unlock, Activity.RESULT_OK, answer)
        idle()
        tap("Diffusion and osmosis", videos.requireView())
        assertEquals(VideoPlayerActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component!!.className)
    }
}
