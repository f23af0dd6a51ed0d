package uk.co.privazo.privazo.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import uk.co.privazo.privazo.model.ServerTest

/**
 * A user's way through the app's screens against the stand-in server: start a screen, tap, type,
 * answer dialogs, and follow the screens it opens.
 */
abstract class JourneyTest : ServerTest() {

    /** A Spinner tells its listener of a selection after laying out the selected view, as on a phone. */
    @Before
    fun realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
    }

    /** Lets [millis] of real time pass (server answers, click debounce), moving the clock as much. */
    protected fun idle(millis: Long = 1200) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    /** Waits (10 s at most) until [what] gives a value, the main looper turning meanwhile. */
    protected fun <T> until(what: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            what()?.let { return it }
            check(System.currentTimeMillis() < end) { "nothing came in 10 s" }
            idle(50)
        }
    }

    /** Starts a screen as the system does; taps are taken once its first second has passed. */
    protected fun <T : Activity> open(type: Class<T>, intent: Intent = Intent()): T {
        val activity = Robolectric.buildActivity(type, Intent(intent).setClass(context, type)).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        idle()
        return activity
    }

    /** Opens the screen that [from] started last, which must be of [type]. */
    protected fun <T : Activity> follow(from: Activity, type: Class<T>): T = open(type, started(from, type))

    /** The intent of the screen that [from] started last, which must be of [type]. */
    protected fun started(from: Activity, type: Class<*>): Intent {
        val next = until { shadowOf(from).nextStartedActivity }
        assertEquals(type.name, next.component?.className)
        return next
    }

    protected fun tap(activity: Activity, id: Int, wait: Long = 1200) {
        activity.findViewById<View>(id).performClick()
        idle(wait)
    }

    protected fun type(activity: Activity, id: Int, text: String) = activity.findViewById<TextView>(id).setText(text)

    /** Taps the row at [position] of a list, laid out first as on a phone screen. */
    protected fun tapRow(list: RecyclerView, position: Int) {
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /** The dialog on top, once one shows. */
    protected fun dialog(): AlertDialog = until { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } as AlertDialog? }

    /** Answers the dialog on top with its positive button and returns its message. */
    protected fun dialogOk(wait: Long = 1200): String {
        val dialog = dialog()
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle(wait)
        return message
    }

    /** Answers the account screen that [from] started last for a result (Facebook, Google), as the user picks the account. */
    protected fun answerSignIn(from: Activity) {
        val request = shadowOf(from).nextStartedActivityForResult
        shadowOf(from).receiveResult(request.intent, Activity.RESULT_OK, Intent())
        idle()
    }

    /** Runs [block] while the sign-in stand-in of [provider] hands back the account "id|email|name". */
    protected fun <T> withAccount(provider: String, account: String, block: () -> T): T {
        System.setProperty("privazo.signin.$provider", account)
        try {
            return block()
        } finally {
            System.clearProperty("privazo.signin.$provider")
        }
    }
}
