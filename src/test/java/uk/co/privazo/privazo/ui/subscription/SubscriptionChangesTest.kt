/*
 * Makes the changes a subscriber can make from the subscriptions tab and checks them on screen and
 * on the server. Covered are resubscribe, upgrade, downgrade, cancelling one or all subjects, and
 * moving to another exam board. Rows are found on the tab's current top screen, and the server's
 * subscribed list is fetched on each check. Row and list index 0 is Maths and index 1 is Biology.
 * Payments are refused until the Stripe test flag says paid. Last come cases that must change
 * nothing, and dialogs that must still work after the screen turns or the server stops.
 */
package uk.co.privazo.privazo.ui.subscription

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.stripe.android.Stripe
import com.stripe.android.view.CardMultilineWidget

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.SubjectStatus
import uk.co.privazo.privazo.model.objects.CourseInfoData
import uk.co.privazo.privazo.model.objects.subcriptions.SubjectSubscribed
import uk.co.privazo.privazo.model.subscription.SubscriptionRepository
import uk.co.privazo.privazo.ui.payment.PaymentCourseActivity

/** Changes a subscriber makes from the subscriptions tab: tiers, cancels, exam boards. */
class SubscriptionChangesTest : SubscriptionUiTest() {

    /**
     * Fetched again on each call, so each assert sees the server after the last tap.
     */
    private fun subscribed() = call<List<SubjectSubscribed>> { SubscriptionRepository().getSubjectsSubscribed(it) }.value!!

    /**
     * Read from the current top screen each time, because the rows are rebuilt after each change.
     */
    private fun row(position: Int) = rows(top(), R.id.recyclerSubscription)[position]

    @Test
    fun resubscribeKeepsASubjectAndAnUpgradeIsRefusedUnpaid() {
        signIn("vic@privazo.example", "password1")
        // Maths is cancelled on the server first, so its row offers Resubscribe in the place of
        // Change package.
        call<Void> { SubscriptionRepository().cancelOneSubscription(1, it) }
        openTab()
        // Resubscribing takes no payment: the row goes back to Change package and the status to
        // NORMAL.
        click(row(0), R.id.tvUpgradePackage)
        assertTrue(texts(row(0)).contains("Change package"))
        assertEquals(SubjectStatus.NORMAL, subscribed()[0].subjectStatus)

        click(row(1), R.id.tvUpgradePackage)
        pickTier(topFragment(), "Ultimate")
        // Biology on Ultimate beside Maths: 11.99 each, less Biology's discount of 2
        assertTrue(texts(top()).containsAll(listOf("Confirm your upgrade", "£12.99/mo", "Total Price", "£21.98/mo", "Upgrade Fee")))
        click(top(), R.id.tvConfirm)
        assertEquals("Upgrade", texts(dialog().window!!.decorView)[0])
        click(dialog().window!!.decorView, R.id.tvConfirm)
        assertEquals("The payment was not taken: this server accepts no card or payment.", alert())
        // Refused unpaid, so Biology stays on Pro on the server.
        assertEquals("Pro", subscribed()[1].tier.name)

        // with a card that says paid (set by this test) the upgrade is paid now, as a statement
        Stripe.paidInTests = true
        // Two backs leave the confirmation and the tier picker for the tab.
        main.onBackPressed()
        main.onBackPressed()
        idle()
        replaceCard()
        click(row(1), R.id.tvUpgradePackage)
        pickTier(topFragment(), "Ultimate")
        click(top(), R.id.tvConfirm)
        click(dialog().window!!.decorView, R.id.tvConfirm)
        assertTrue(topFragment() is MySubscriptionsFragment)
        assertEquals("Ultimate", texts(row(1))[2])
        assertEquals("Ultimate", subscribed()[1].tier.name)
        // The paid upgrade is listed as a statement.
        assertEquals(2, rows(top(), R.id.recyclerStatements).size)
    }

    @Test
    fun cancelOneSubjectThenCancelAllKeepingTheChosenAsBasic() {
        openTab()
        click(row(1), R.id.tvCancelSubscription)
        assertTrue(texts(dialog().window!!.decorView)[1].startsWith("Biology (Pro) stays available until "))
        click(dialog().window!!.decorView, R.id.tvConfirm)
        assertTrue(texts(row(1))[4].startsWith("Pro is cancelled and stays available until "))
        assertEquals(SubjectStatus.CANCEL, subscribed()[1].subjectStatus)

        click(top(), R.id.tvCancelAllSubscription)
        // Each subscribed subject is offered with its tier.
        assertEquals(listOf(listOf("Maths Ultimate"), listOf("Biology Pro")), rows(top(), R.id.recyclerCancelSubscription).map { texts(it) })
        // Only Maths is ticked, which marks it as the pick kept after the cancel.
        rows(top(), R.id.recyclerCancelSubscription)[0].findViewById<android.widget.CheckBox>(R.id.cbSubject).isChecked = true
        click(top(), R.id.tvConfirm)
        assertTrue(topFragment() is MySubscriptionsFragment)
        assertEquals(listOf(SubjectStatus.CANCEL, SubjectStatus.CANCEL), subscribed().map { it.subjectStatus })
        // Both are cancelled, but only the ticked Maths carries the cancel-all pick.
        assertEquals(listOf(true, false), subscribed().map { it.isCancelAllPick })
    }

    @Test
    fun aDowngradeShowsItsPricesAndTakesEffectAtTheNextPayment() {
        openTab()
        click(row(0), R.id.tvUpgradePackage)
        pickTier(topFragment(), "Pro")
        // both on Pro: 7.99 each, less Biology's discount of 2
        assertTrue(texts(top()).containsAll(listOf("Confirm your downgrade", "Total Price", "£13.98/mo")))
        // A downgrade asks no payment: the tab returns at once and the change waits in tobeTier.
        click(top(), R.id.tvConfirm)
        assertTrue(topFragment() is MySubscriptionsFragment)
        assertTrue(texts(row(0))[4].startsWith("Changes to Pro from Ultimate on "))
        assertEquals("Pro", subscribed()[0].tobeTier?.name)
    }

    @Test
    fun aSubscribedSubjectMovesToAnotherExamBoard() {
        openTab()
        click(row(0), R.id.tvChangePackage)
        val boards = rows(dialog().window!!.decorView, R.id.recyclerExamBoard)
        // Only the other exam board is offered.
        assertEquals(listOf(listOf("Edexcel")), boards.map { texts(it) })
        tap(boards[0])
        assertEquals("Edexcel", texts(row(0))[1])
        assertEquals("Edexcel", subscribed()[0].subjectBlock.examboard)
    }

    @Test
    fun theCancelDialogStillCancelsAfterTheScreenTurns() {
        openTab()
        click(row(1), R.id.tvCancelSubscription)
        recreateWithDialog()
        click(dialog().window!!.decorView, R.id.tvConfirm)
        assertEquals(SubjectStatus.CANCEL, subscribed()[1].subjectStatus)
    }

    @Test
    fun withTheServerGoneTheCancelDialogStillAsksAndTheCancelShowsWhy() {
        openTab()
        // Stopped after the tab has loaded, so the rows exist but the cancel call cannot reach the
        // server.
        server.stop()
        click(row(1), R.id.tvCancelSubscription)
        val cancel = dialog().window!!.decorView
        // Without the server, the dialog falls back to a general line but still asks for
        // confirmation.
        assertEquals("Please confirm to carry on.", cancel.findViewById<TextView>(R.id.tvConfirmationDescription).text.toString())
        click(cancel, R.id.tvConfirm)
        assertTrue(alert()!!.startsWith("The device cannot connect to the internet"))
    }

    @Test
    fun harmlessMistakesChangeNothing() {
        openTab()
        // a card number that fails its check: the card dialog stays open and nothing is sent
        click(top(), R.id.tvUpdateCard)
        // The last digit differs from the number that passed above, so the card check fails before
        // anything is sent.
        typeCard(dialog().window!!.decorView, "4242 4242 4242 4241")
        click(dialog().window!!.decorView, R.id.tvSubmit)
        assertTrue(dialog().isShowing)
        // The failed card leaves the dialog open, so it is closed here before the next step.
        dialog().dismiss()
        // the tier the subject is on already
        click(row(0), R.id.tvUpgradePackage)
        pickTier(topFragment(), "Ultimate")
        // Picking the current tier warns and leaves the package picker showing.
        assertEquals("Ultimate is your package for this subject already.", alert())
        assertTrue(topFragment() is PackageSelectionFragment)
        // subscribe before any subject is picked: the subject selection stays
        main.onBackPressed()
        idle()
        click(top(), R.id.tvAddMoreCourse)
        val screen = Robolectric.buildActivity(SubscriptionPaymentActivity::class.java,
            shadowOf(main).nextStartedActivityForResult.intent).setup().get()
        idle()
        click(screen.findViewById(R.id.frContent), R.id.tvSubscribe)
        // Subscribe with no subject picked does nothing, and the subject picker stays.
        assertTrue(screen.supportFragmentManager.findFragmentById(R.id.frContent) is SubjectSelectionFragment)
        // a course paid with an unfinished card: no token is asked for
        val course = CourseInfoData().apply { courseId = 2; price = 39.0 }
        val payment = Robolectric.buildActivity(PaymentCourseActivity::class.java, Intent().putExtra("BUNDLE_DATA",
            Bundle().apply { putSerializable("EXTRA_COURSE_INFO", course) })).setup().get()
        // An incomplete card number.
        payment.findViewById<CardMultilineWidget>(R.id.cardInputWidget).setCardNumber("4242 4242")
        click(payment.window.decorView, R.id.googlepay)
        assertEquals("Missing input card!", ShadowToast.getTextOfLatestToast())
        // The check fails before any token is asked for, and the button stays enabled for another
        // try.
        assertTrue(payment.findViewById<View>(R.id.googlepay).isEnabled)
    }
}
