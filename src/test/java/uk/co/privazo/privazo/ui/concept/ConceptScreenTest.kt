package uk.co.privazo.privazo.ui.concept

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import java.time.Duration

import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.ServerTest
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.ui.concept.videos.VideosFragment
import uk.co.privazo.privazo.ui.main.MainActivity

/**
 * A signed-in student on the main screen (session saved as the app saves it), who taps through
 * My subjects → subject → course → concept, as the concept screens' tests begin.
 */
@Config(qualifiers = "w400dp-h1400dp")
abstract class ConceptScreenTest : ServerTest() {

    protected lateinit var main: MainActivity

    /** Runs the main looper, with its clock, for about [millis] of real time. */
    protected fun idle(millis: Long = 1500) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }

    /** Turns the main looper until [done] holds (the app may still wait on the server or Room), 20 s at most. */
    protected fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) idle(100)
        check(done()) { "not reached in time" }
    }

    protected fun signInAndStart(email: String = "sam@privazo.example", password: String = "password1") {
        UserUtils.saveUser(context, signIn(email, password).user)
        // The student has ticked "don't show again" on the placement quiz screen.
        UserUtils.setShowStartReplacementQuiz(context, false)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
    }

    /** From My subjects: the subject, its course, then the concept; the concept screen it opens. */
    protected fun openConcept(subject: String, course: String, concept: String): ConceptDetailFragment {
        tap(subject)
        // The course screen's header shows the subject's name too: the course is tapped in the list.
        tap(course, screen().requireView().findViewById(R.id.recyclerCourse))
        return openConcept(concept)
    }

    /** From the course screen: the concept. */
    protected fun openConcept(concept: String): ConceptDetailFragment {
        tap(concept)
        idle()
        return screen() as ConceptDetailFragment
    }

    /** The system Back key; the screens change when the main looper turns. */
    protected fun back() {
        main.onBackPressed()
        idle()
    }

    /** The screen on top of the current tab. */
    protected fun screen(): Fragment = main.getCurrentChildFragmentManager().findFragmentById(R.id.frameLayoutRoot)!!

    protected fun find(root: View, match: (View) -> Boolean): View? {
        if (root.visibility == View.VISIBLE && match(root)) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), match)?.let { return it }
        return null
    }

    /** The text on screen, once it shows (the screen may still wait on the server). */
    protected fun text(text: String, root: View = screen().requireView()): TextView {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            (find(root) { it is TextView && it.text.toString() == text } as TextView?)?.let { return it }
            idle(100)
        }
        error("\"$text\" is not on screen: " + mutableListOf<String>().also { shown ->
            find(root) { if (it is TextView) shown.add(it.text.toString()); false } })
    }

    protected fun videosTab(concept: ConceptDetailFragment) =
        concept.childFragmentManager.fragments.filterIsInstance<VideosFragment>().single()

    /** The row of the Videos tab that shows [title]. */
    protected fun row(videos: VideosFragment, title: String) = (text(title, videos.requireView()).parent as View).parent as View

    /** The swipe down on the list: SwipeRefreshLayout tells its listener. */
    protected fun pullToRefresh(videos: VideosFragment) {
        val swipe = videos.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idle()
    }

    /** Taps the text shown, as a finger does: the nearest view that takes the tap gets it. */
    protected fun tap(text: String, root: View = screen().requireView()) {
        var view: View = text(text, root)
        while (!view.isClickable) view = view.parent as? View ?: error("nothing takes a tap on \"$text\"")
        view.performClick()
        idle()
    }
}
