package uk.co.privazo.privazo.ui.subscription

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.stripe.android.Stripe
import com.stripe.android.view.CardMultilineWidget

import java.time.Duration

import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.ServerTest
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.model.retrofit.ApiClient
import uk.co.privazo.privazo.ui.main.MainActivity
import uk.co.privazo.privazo.ui.main.MainViewPagerAdapter
import uk.co.privazo.privazo.ui.main.RootMySubscriptionFragment

/** The subscriptions tab of a signed-in user against the stand-in server, driven as a user drives it. */
abstract class SubscriptionUiTest : ServerTest() {

    protected lateinit var main: MainActivity
    private lateinit var controller: ActivityController<MainActivity>

    @After
    fun unpaid() {
        Stripe.paidInTests = false
    }

    /**
     * Turns the main looper until no call to the server has been open for [quiet] ms (the view
     * models' coroutines run on IO threads between calls).
     */
    protected fun idle(quiet: Long = 600) {
        val calls = ApiClient.getInstance().okHttpClient.dispatcher()
        val end = System.currentTimeMillis() + 10_000
        var last = System.currentTimeMillis()
        while (System.currentTimeMillis() < minOf(end, last + quiet)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
            if (calls.runningCallsCount() + calls.queuedCallsCount() > 0) last = System.currentTimeMillis()
        }
    }

    /** Turns the main looper until [done]. */
    protected fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "not shown in time" }
            idle(50)
        }
    }

    /** Signs in as the app does (session saved), opens the main screen and its subscriptions tab. */
    protected fun openTab(email: String = "vic@privazo.example", password: String = "password1"): View {
        UserUtils.saveUser(context, signIn(email, password).user)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller.get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val pager = main.findViewById<ViewPager>(R.id.viewPaperMain)
        pager.currentItem = (pager.adapter as MainViewPagerAdapter).subscriptionPagePosition
        idle()
        return top()
    }

    /** Turns the screen with a dialog open: the main screen is made anew from its saved state. */
    protected fun recreateWithDialog() {
        main = controller.recreate().get()
        idle()
    }

    /** The screen on top of the subscriptions tab. */
    protected fun topFragment(): Fragment = main.supportFragmentManager.fragments.first { it is RootMySubscriptionFragment }
        .childFragmentManager.findFragmentById(R.id.frameLayoutRoot)!!

    protected fun top(): View = topFragment().requireView()

    /** The dialog on screen. */
    protected fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** On the tier pages of [selection], swipes to the page of the tier [name] and picks it. */
    protected fun pickTier(selection: Fragment, name: String) {
        val pager = selection.requireView().findViewById<ViewPager>(R.id.viewPager)
        for (position in 0 until pager.adapter!!.count) {
            pager.currentItem = position
            idle()
            val page = selection.childFragmentManager.fragments.filterIsInstance<PackageFragment>()
                .firstOrNull { it.view?.findViewById<TextView>(R.id.tvTitle)?.text == name } ?: continue
            click(page.requireView(), R.id.tvSelectPackage)
            return
        }
        throw AssertionError("no tier $name")
    }

    /** Replaces the card on file from the subscriptions tab. */
    protected fun replaceCard() {
        click(top(), R.id.tvUpdateCard)
        typeCard(dialog().window!!.decorView, "4242 4242 4242 4242")
        click(dialog().window!!.decorView, R.id.tvSubmit)
    }

    /** Types a card into the card fields under [view] (number, expiry 12/2030, CVC). */
    protected fun typeCard(view: View, number: String) {
        val widget = view.findViewById<CardMultilineWidget>(R.id.cardInputWidget)
        widget.setCardNumber(number)
        widget.setExpiryDate(12, 2030)
        widget.setCvcCode("123")
    }

    protected fun click(view: View, id: Int) {
        view.findViewById<View>(id).performClick()
        idle()
    }

    /** Taps a row, past the rows' shared block on quick repeat taps. */
    protected fun tap(row: View) {
        Thread.sleep(600)
        row.performClick()
        idle()
    }

    /** The rows of a list, all laid out. */
    protected fun rows(view: View, id: Int): List<View> {
        val recycler = view.findViewById<RecyclerView>(id)
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        recycler.layout(0, 0, 1080, recycler.measuredHeight)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    /** The texts a view shows, in order. */
    protected fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The message of the alert on screen, which is then closed. */
    protected fun alert(): String? {
        val dialog = ShadowDialog.getLatestDialog() as? AlertDialog ?: return null
        if (!dialog.isShowing) return null
        val message = dialog.findViewById<TextView>(android.R.id.message)?.text?.toString()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        return message
    }
}
