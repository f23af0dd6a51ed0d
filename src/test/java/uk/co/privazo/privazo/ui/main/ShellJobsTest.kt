/*
 * Drives MainActivity through Robolectric against the test server to check its tab pager. A
 * tab-bar tap moves the ViewPager, and each page keeps its own child FragmentManager whose
 * frameLayoutRoot container holds the screen on show. The private helpers reach through
 * MainViewPagerAdapter to a page's registered fragment and its child back stack, so the assertions
 * check the screens that are showing rather than the views. The tests cover four cases: the
 * logged-out path that ends at sign-up or sign-in, the signed-in tabs, recreation keeping each
 * tab's stack, and a server version setting that brings up the update prompt.
 */
package uk.co.privazo.privazo.ui.main

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.gson.JsonObject

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

import server.StubServer
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.ui.JourneyTest
import uk.co.privazo.privazo.ui.course.CoursesOfSubjectFragment
import uk.co.privazo.privazo.ui.profile.signin.SignInActivity
import uk.co.privazo.privazo.ui.profile.signup.ChooseTypeSignUpActivity
import uk.co.privazo.privazo.ui.profile.subject.SubjectSelectionActivity
import uk.co.privazo.privazo.ui.search.ExamBoardFragment
import uk.co.privazo.privazo.ui.search.SubjectsWithoutLoginFragment
import uk.co.privazo.privazo.widget.ViewHeader

/** The main screen: browsing without an account, its tabs and their screens, the update prompt. */
class ShellJobsTest : JourneyTest() {

    /** The screen on top of the tab at [page]. */
    private fun top(main: MainActivity, page: Int): Fragment {
        // The layout names the pager viewPaperMain. The cast throws unless the pager's adapter is
        // a MainViewPagerAdapter.
        val pager = main.findViewById<ViewPager>(R.id.viewPaperMain)
        // The screen is found by container id, so the result is whatever the tab's child manager
        // last placed in frameLayoutRoot. The !! fails the test if the tab has placed nothing
        // there yet.
        return (pager.adapter as MainViewPagerAdapter).getRegisteredFragment(page).childFragmentManager.findFragmentById(R.id.frameLayoutRoot)!!
    }

    /**
     * The selected page index, read after tab-bar taps to see which page the tap selected.
     */
    private fun page(main: MainActivity) = main.findViewById<ViewPager>(R.id.viewPaperMain).currentItem

    /** How many screens the tab at [page] holds. */
    private fun depth(main: MainActivity, page: Int) =
        (main.findViewById<ViewPager>(R.id.viewPaperMain).adapter as MainViewPagerAdapter).getChildFragmentManager(page).backStackEntryCount

    /**
     * Logged out, the first tab opens on the qualification list. Row 0 pushes a screen with its
     * own list, and row 1 there pushes SubjectsWithoutLoginFragment. The server offers one subject
     * for that pair, and tapping it goes to sign-up instead of into the subject.
     */
    @Test
    fun browsingWithoutAnAccountEndsAtSignUpAndTheOtherTabsAskToSignIn() {
        val main = open(MainActivity::class.java)
        tapRow(main.findViewById(R.id.recyclerSearch), 0)
        tapRow(top(main, 0).requireView().findViewById(R.id.recyclerLevel), 1)
        val subjects = top(main, 0) as SubjectsWithoutLoginFragment
        val grid = subjects.requireView().findViewById<RecyclerView>(R.id.recyclerLevel)
        assertEquals(1, grid.adapter!!.itemCount)
        tapRow(grid, 0)
        // The row text is read after the tap, which confirms that the tapped row was the Maths
        // one.
        assertEquals("Maths", grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvSubjectName).text)
        started(main, ChooseTypeSignUpActivity::class.java)

        tap(main, R.id.groupCourse)
        assertEquals(1, page(main))
        // The header and the sign-in button sit on the page's own fragment, so its view is read
        // directly rather than through top.
        val wall = (main.findViewById<ViewPager>(R.id.viewPaperMain).adapter as MainViewPagerAdapter).getRegisteredFragment(1).requireView()
        assertEquals("My subjects", wall.findViewById<ViewHeader>(R.id.viewHeader).findViewById<TextView>(R.id.tvTitle).text)
        wall.findViewById<View>(R.id.btnSignIn).performClick()
        started(main, SignInActivity::class.java)
    }

    /**
     * Signed in, a subject opened in the first tab stays on top while other tabs are visited. Back
     * then returns that tab to MySubjectsFragment, and the search tap opens a qualification picker
     * dialog instead of a page.
     */
    @Test
    fun signedInTheTabsKeepTheirScreensAndSearchPicksAQualification() {
        // The user is saved before the activity starts, so MainActivity builds its signed-in tabs
        // from the first frame.
        UserUtils.saveUser(context, signIn().user)
        val main = open(MainActivity::class.java)
        tapRow(main.findViewById(R.id.recyclerMySubjects), 0)
        assertEquals(CoursesOfSubjectFragment::class.java, top(main, 0).javaClass)
        tap(main, R.id.groupProfile)
        assertEquals(2, page(main))
        tap(main, R.id.groupSubscription)
        assertEquals(1, page(main))
        tap(main, R.id.groupCourse)
        assertEquals(CoursesOfSubjectFragment::class.java, top(main, 0).javaClass)
        // idle() runs after Back so the child manager's pop has finished before top() reads the
        // container.
        main.onBackPressed()
        idle()
        assertEquals("MySubjectsFragment", top(main, 0).javaClass.simpleName)

        tap(main, R.id.groupSearch)
        // single() fails the test if the search tap opened no dialog or more than one.
        val picker = main.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        tapRow(picker.requireView().findViewById(R.id.recyclerQualification), 1)
        // The intent that main started is reused to build the next activity, so whatever the
        // picker put in it reaches SubjectSelectionActivity.
        val selection = open(SubjectSelectionActivity::class.java, started(main, SubjectSelectionActivity::class.java))
        val grid = selection.findViewById<RecyclerView>(R.id.recyclerSelectSubject)
        // The grid is measured and laid out by hand at 1080 by 1920 so that row 0 has a bound view
        // holder. Without a layout pass findViewHolderForAdapterPosition returns null and the !!
        // fails.
        grid.measure(1080, 1920)
        grid.layout(0, 0, 1080, 1920)
        assertEquals("Chemistry", grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvTitle).text)
    }

    /**
     * The controller is kept instead of the activity so recreate() can be called. After each
     * recreate main.get() returns the new instance, which is why every read goes through it.
     */
    @Test
    fun aRecreatedMainScreenKeepsTheScreensOpenInItsTabs() {
        var main = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        tapRow(main.get().findViewById(R.id.recyclerSearch), 0)
        main.recreate()
        idle()
        assertEquals(ExamBoardFragment::class.java, top(main.get(), 0).javaClass)
        // Two back-stack entries come back after recreation: the tab's first screen and the
        // exam-board screen pushed on it.
        assertEquals(2, depth(main.get(), 0))
        // The logged-out activity is torn down before signing in, so the second run starts fresh
        // under the saved user.
        main.pause().stop().destroy()

        UserUtils.saveUser(context, signIn().user)
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        tapRow(main.get().findViewById(R.id.recyclerMySubjects), 0)
        main.recreate()
        idle()
        assertEquals(CoursesOfSubjectFragment::class.java, top(main.get(), 0).javaClass)
        // The three counts are 2, 1 and 1 because only the first tab had a screen pushed. The
        // other two tabs each still hold just their first entry.
        assertEquals(listOf(2, 1, 1), (0..2).map { depth(main.get(), it) })

        tap(main.get(), R.id.groupSearch)
        // Recreating while the picker is showing checks that the fragment manager restores the
        // DialogFragment and that it still acts on a tap.
        main.recreate()
        idle()
        val picker = main.get().supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        tapRow(picker.requireView().findViewById(R.id.recyclerQualification), 1)
        started(main.get(), SubjectSelectionActivity::class.java)
    }

    /**
     * StubServer's private seed JSON is reached by reflection, and settings.androidVersion is set
     * to a version the test treats as newer than the app.
     */
    @Test
    fun aNewerVersionOnTheServerAsksForTheUpdate() {
        // The seed is changed before open(), so the settings the screen fetches at launch already
        // carry the new version.
        val seed = StubServer::class.java.getDeclaredField("seed").apply { isAccessible = true }.get(server) as JsonObject
        seed.getAsJsonObject("settings").addProperty("androidVersion", "4.0.0")
        val main = open(MainActivity::class.java)
        assertEquals("This version is no longer supported. Please update the app to carry on.", dialogOk())
        // The store intent can start after the dialog's OK rather than at once, so it is polled
        // for.
        val store = until { shadowOf(main).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The URI targets the app's own package id on the market: scheme.
        assertEquals(Uri.parse("market://details?id=uk.co.privazo.privazo"), store.data)
    }
}
