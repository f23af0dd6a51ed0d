/*
 * Follows "add more" from the subscriptions tab into SubscriptionPaymentActivity. It picks a
 * subject, an exam board and a tier, then checks the prices, the confirmation and the server's
 * refusal. The activity is built from the intent that main started for a result, so it gets the
 * same extras as in the app. The second case goes back from the confirmation, subscribes again,
 * then recreates the screen with the last dialog open to show that it still answers.
 */
package uk.co.privazo.privazo.ui.subscription

import android.view.View
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.subcriptions.SubjectSubscribed
import uk.co.privazo.privazo.model.subscription.SubscriptionRepository

/** Subscribing to more subjects from the subscriptions tab. */
class SubscribeTest : SubscriptionUiTest() {

    @Test
    fun pickASubjectAndTierReviewThePricesAndConfirmingIsRefusedUnpaid() {
        val tab = openTab("sam@privazo.example", "password1")
        click(tab, R.id.tvAddMoreCourse)
        // Robolectric does not start the activity itself; it is built here from the intent main
        // recorded.
        val screen = Robolectric.buildActivity(SubscriptionPaymentActivity::class.java,
            shadowOf(main).nextStartedActivityForResult.intent).setup().get()
        // Lets the subject list load before its rows are read.
        idle()
        val content = screen.findViewById<View>(R.id.frContent)
        tap(rows(content, R.id.recyclerSelectSubject)[0])
        tap(rows(dialog().window!!.decorView, R.id.recyclerExamBoard)[0])
        pickTier(screen.supportFragmentManager.findFragmentById(R.id.frContent)!!, "Pro")
        // Maths and Biology on Pro: 7.99 each, less Biology's discount of 2
        assertEquals("2", content.findViewById<TextView>(R.id.tvCountSubjects).text.toString())
        assertEquals("£13.98/mo", content.findViewById<TextView>(R.id.tvPackagePrice).text.toString())
        click(content, R.id.tvSubscribe)
        // Polled until the start-date line loads, such as "£13.98/mo on <date> onwards".
        until { texts(content).any { it.startsWith("£13.98/mo on ") && it.endsWith(" onwards") } }
        assertTrue(texts(content).containsAll(listOf("Confirm your subjects", "Maths", "Biology", "£7.99/mo", "Total Price", "£13.98/mo", "Upgrade Fee")))
        click(content, R.id.tvConfirm)
        assertEquals("New subject", texts(dialog().window!!.decorView)[0])
        click(dialog().window!!.decorView, R.id.tvConfirm)
        assertEquals("The payment was not taken: this server accepts no card or payment.", alert())
        // Refused unpaid: the user still has only the one subject on the server, and the screen
        // stays open.
        assertEquals(1, call<List<SubjectSubscribed>> { SubscriptionRepository().getSubjectsSubscribed(it) }.value!!.size)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun backFromTheConfirmationKeepsThePickAndTheLastQuestionAnswersAfterTheScreenTurns() {
        click(openTab("sam@privazo.example", "password1"), R.id.tvAddMoreCourse)
        val controller = Robolectric.buildActivity(SubscriptionPaymentActivity::class.java,
            shadowOf(main).nextStartedActivityForResult.intent).setup()
        idle()
        val content = controller.get().findViewById<View>(R.id.frContent)
        tap(rows(content, R.id.recyclerSelectSubject)[0])
        tap(rows(dialog().window!!.decorView, R.id.recyclerExamBoard)[0])
        pickTier(controller.get().supportFragmentManager.findFragmentById(R.id.frContent)!!, "Pro")
        click(content, R.id.tvSubscribe)
        // back from the confirmation: the picked subjects can be subscribed again
        controller.get().onBackPressed()
        idle()
        assertEquals(View.VISIBLE, content.findViewById<View>(R.id.rlNext).visibility)
        assertEquals("£13.98/mo", content.findViewById<TextView>(R.id.tvPackagePrice).text.toString())
        click(content, R.id.tvSubscribe)
        until { texts(content).any { it.endsWith(" onwards") } }
        click(content, R.id.tvConfirm)
        // the screen turns with the last question open, which still answers
        controller.recreate()
        idle()
        click(dialog().window!!.decorView, R.id.tvConfirm)
        assertEquals("The payment was not taken: this server accepts no card or payment.", alert())
    }
}
