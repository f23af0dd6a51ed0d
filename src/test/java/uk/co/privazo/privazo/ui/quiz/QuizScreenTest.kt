package uk.co.privazo.privazo.ui.quiz

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import java.time.Duration

import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

import uk.co.privazo.privazo.model.ServerTest
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.ui.main.MainActivity

/**
 * The quiz screens as a signed-in user reaches them: the main screen's My subjects tab, a subject,
 * its course, a concept; taps go to the view showing a text, as a finger would.
 */
abstract class QuizScreenTest : ServerTest() {

    protected lateinit var main: MainActivity
    protected val opened get() = ::main.isInitialized

    protected fun idle(millis: Long = 1500) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }

    private fun shown(activity: Activity): List<View> {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val views = mutableListOf<View>()
        fun walk(view: View) {
            val at = IntArray(2).also { view.getLocationOnScreen(it) }
            if (!view.isShown || at[0] !in 0 until 1080 || at[1] !in 0 until 1920) return
            views.add(view)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        return views
    }

    /** The texts [activity] shows. */
    protected fun texts(activity: Activity) = shown(activity).filterIsInstance<TextView>().map { it.text.toString() }

    /** Taps the view that shows [text] (or the clickable view holding it). */
    protected fun tap(activity: Activity, text: String) {
        fun clickable(view: View?): View? = if (view == null || view.isClickable) view else clickable(view.parent as? View)
        val end = System.currentTimeMillis() + 10_000
        var view: View? = null
        while (view == null && System.currentTimeMillis() < end) {
            view = shown(activity).filter { it is TextView && it.text.toString() == text }.firstNotNullOfOrNull { clickable(it) }
            if (view == null) idle(200)
        }
        if (view == null) throw AssertionError("no \"$text\" to tap in ${texts(activity)}")
        view.performClick()
        idle()
    }

    protected fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Signs in and opens [concept] of [course] in [subject] from the My subjects tab. */
    protected fun openConcept(subject: String, course: String, concept: String) {
        UserUtils.saveUser(context, signIn().user)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle(2500)
        tap(main, subject)
        tap(main, course)
        tap(main, concept)
    }

    /** Brings up the activity that [from] started last, checking its type. */
    protected fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        val intent: Intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started")
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }
}
