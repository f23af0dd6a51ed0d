/*
 * Opens the subscriptions tab for a signed-in user and checks its subject rows, the total, the
 * statements and the card on file against the server's data. The server state is set first through
 * repositories. The expected date string is formatted with the app's own TimeUtils, so it matches
 * what the row prints. Card replacement is tried twice: once declined, and once after the Stripe
 * test flag says paid. A final case turns the screen with the card dialog open.
 */
package uk.co.privazo.privazo.ui.subscription

import android.view.View
import android.widget.TextView

import com.stripe.android.Stripe

import org.junit.Assert.assertEquals
import org.junit.Test

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.payment.PaymentInfo
import uk.co.privazo.privazo.model.objects.subcriptions.PaymentPlan
import uk.co.privazo.privazo.model.objects.subcriptions.PaymentRequest
import uk.co.privazo.privazo.model.objects.subcriptions.SubjectRequest
import uk.co.privazo.privazo.model.payment.PaymentRepository
import uk.co.privazo.privazo.model.subscription.SubscriptionRepository
import uk.co.privazo.privazo.utils.TimeUtils

/** The subscriptions tab: the subscribed subjects, the summary, the card on file and the statements. */
class MySubscriptionsTabTest : SubscriptionUiTest() {

    @Test
    fun tabShowsSubjectsTiersPricesAndTheDateOfAPendingChange() {
        signIn("vic@privazo.example", "password1")
        // Queues a downgrade on the server before the tab opens, so the Maths row shows the
        // pending change.
        await { PaymentRepository().downgradeSubscription(PaymentRequest(subjects = listOf(SubjectRequest(2, 1)))) }
        val date = TimeUtils.getYearFullNameString(call<PaymentPlan> { SubscriptionRepository().getPaymentPlan(it) }.value!!.paymentDate!!)

        val tab = openTab()
        assertEquals(listOf(
            listOf("A-level Maths", "AQA", "Ultimate", "£14.99 per month", "Changes to Pro from Ultimate on $date.",
                "Details", "Change subject", "Resubscribe", "Cancel"),
            listOf("A-level Biology", "AQA", "Pro", "£9.99 per month", "Details", "Change subject", "Change package", "Cancel")
        ), rows(tab, R.id.recyclerSubscription).map { texts(it) })
        // Biology less its discount of 2
        until { tab.findViewById<TextView>(R.id.tvTotalPrice).text.toString() == "Total: £22.98/mo" }
    }

    @Test
    fun statementsListThePaymentsNewestFirst() {
        val tab = openTab("sam@privazo.example", "password1")
        // Two statements, newest first.
        assertEquals(listOf(listOf("5th October 2026", "£9.99"), listOf("5th September 2026", "£9.99")),
            rows(tab, R.id.recyclerStatements).map { texts(it) })
        // without a card on file there is nothing to update or cancel all
        assertEquals(View.GONE, tab.findViewById<View>(R.id.tvUpdateCard).visibility)
        assertEquals(View.GONE, tab.findViewById<View>(R.id.tvCancelAllSubscription).visibility)
    }

    @Test
    fun aNewCardIsDeclinedUnpaidAndReplacesTheSavedOneOnlyWhenPaid() {
        val tab = openTab()
        // Declined: the tab keeps showing the card saved before.
        replaceCard()
        assertEquals("Your card was declined: payment refused (unpaid).", alert())
        assertEquals("**** **** **** 0002", tab.findViewById<TextView>(R.id.edtCardNumber).text.toString())

        // A flag on the Stripe class that makes the next card payment report as paid.
        Stripe.paidInTests = true
        replaceCard()
        assertEquals("**** **** **** 4242", tab.findViewById<TextView>(R.id.edtCardNumber).text.toString())
        assertEquals("12/2030", tab.findViewById<TextView>(R.id.edtExpDate).text.toString())
        // The server now stores the new card too, not only the screen.
        assertEquals("**** **** **** 4242", call<PaymentInfo> { SubscriptionRepository().getPaymentInfo(it) }.value!!.paymentDetail.cardNumber)
    }

    @Test
    fun theCardDialogTakesACardAfterTheScreenTurns() {
        openTab()
        click(top(), R.id.tvUpdateCard)
        // The dialog is rebuilt with the activity, and dialog() returns the rebuilt one.
        recreateWithDialog()
        typeCard(dialog().window!!.decorView, "4242 4242 4242 4242")
        click(dialog().window!!.decorView, R.id.tvSubmit)
        assertEquals("Your card was declined: payment refused (unpaid).", alert())
    }
}
