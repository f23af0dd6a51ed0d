package uk.co.privazo.privazo.ui.subject

import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import java.time.Duration

import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.ServerTest
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.model.retrofit.ApiClient
import uk.co.privazo.privazo.model.room.AppDatabase
import uk.co.privazo.privazo.ui.course.detail.CourseDetailFragment
import uk.co.privazo.privazo.ui.main.MainActivity
import uk.co.privazo.privazo.ui.main.RootMySubjectsFragment

/**
 * The "My subjects" tab of a signed-in student against the stand-in server: the main screen
 * opened as the launcher opens it for a saved session, and taps on its rows and views, each
 * followed by the main looper running until the app's calls are answered.
 */
abstract class MySubjectsTabTest : ServerTest() {

    protected lateinit var main: MainActivity

    @Before
    fun emptyRoom() {
        // The database outlives a test in the sandbox: each test starts without offline copies.
        await { AppDatabase.getDatabase(context).clearAllTables() }
    }

    /** Signs in and keeps the session as the app does; returns the user's id. */
    protected fun signInSaved(email: String = "sam@privazo.example"): Int {
        val user = signIn(email).user!!
        UserUtils.saveUser(context, user)
        return user.id!!
    }

    protected fun openMySubjects(): MainActivity {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        return main
    }

    /** The screen on top of the My subjects tab. */
    protected val top: Fragment
        get() = main.supportFragmentManager.fragments.first { it is RootMySubjectsFragment }
            .childFragmentManager.findFragmentById(R.id.frameLayoutRoot)!!

    /** Opens the main screen, a subject of the list, then a course of it. */
    protected fun openCourse(subject: String, course: Int = 0): CourseDetailFragment {
        openMySubjects()
        val subjects = main.findViewById<RecyclerView>(R.id.recyclerMySubjects)
        tap(subjects.row(texts(subjects, R.id.tvTitle).indexOf(subject)))
        tap(top.requireView().findViewById<RecyclerView>(R.id.recyclerCourse).row(course))
        return top as CourseDetailFragment
    }

    protected fun tap(view: View) {
        view.performClick()
        settle()
    }

    /**
     * Runs the main looper and its clock until no call to the server has been open for 0.3 s; 0.6 s
     * and a second of the clock at least, so that the next tap is not taken for a double tap.
     */
    protected fun settle() {
        val calls = ApiClient.getInstance().okHttpClient.dispatcher()
        val start = System.currentTimeMillis()
        var quiet = start
        var turns = 0
        while (turns++ < 10 || System.currentTimeMillis() < maxOf(start + 600, minOf(start + 10_000, quiet + 300))) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
            if (calls.runningCallsCount() + calls.queuedCallsCount() > 0) quiet = System.currentTimeMillis()
        }
    }

    protected fun RecyclerView.row(position: Int): View {
        if (findViewHolderForAdapterPosition(position) == null) {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 4000)
        }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The text of view [id] in each row of [list]. */
    protected fun texts(list: RecyclerView, id: Int): List<String> =
        (0 until list.adapter!!.itemCount).map { list.row(it).findViewById<TextView>(id).text.toString() }
}
