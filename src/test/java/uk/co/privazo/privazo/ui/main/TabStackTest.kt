/*
 * Starts MainActivity logged out and steps through the search tab's child back stack with Back.
 * Tapping the first qualification row pushes the exam-board screen into the tab's frameLayoutRoot.
 * One Back should pop to QualificationFragment, and a second Back should switch the pager to page
 * 1. A local idle keeps the main looper running in real time so that server replies arriving later
 * get handled.
 */
package uk.co.privazo.privazo.ui.main

import android.os.Looper

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.ServerTest
import uk.co.privazo.privazo.ui.search.ExamBoardFragment
import uk.co.privazo.privazo.ui.search.QualificationFragment

/**
 * A screen pushed from a tab goes into that tab's own container and back stack: Back pops it to
 * the tab's first screen, and Back on that first screen moves to the courses tab.
 */
class TabStackTest : ServerTest() {

    /**
     * Unlike a single idle() call, this keeps idling for millis of wall time and sleeps 5 ms
     * between passes. Replies come back on network threads and are posted to the main looper only
     * later.
     */
    private fun idle(millis: Long = 2000) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun backPopsThePushedScreenThenLeavesTheTab() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val searchTab = main.supportFragmentManager.fragments.first { it is RootSearchFragment }
        val qualifications = main.findViewById<RecyclerView>(R.id.recyclerSearch)
        // Measured and laid out by hand, because without a layout pass row 0 has no view holder
        // and the !! fails.
        qualifications.measure(1080, 1920)
        qualifications.layout(0, 0, 1080, 1920)
        qualifications.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()

        // The pushed screen is read from the tab's child manager rather than the activity's, which
        // shows it went into the tab's own container.
        val pushed = searchTab.childFragmentManager.findFragmentById(R.id.frameLayoutRoot)
        assertEquals(ExamBoardFragment::class.java, pushed!!.javaClass)

        main.onBackPressed()
        idle(500)
        assertEquals(QualificationFragment::class.java,
            searchTab.childFragmentManager.findFragmentById(R.id.frameLayoutRoot)!!.javaClass)

        main.onBackPressed()
        idle(500)
        // Back on the tab's first screen changes the pager page rather than closing the activity.
        assertEquals(1, main.findViewById<ViewPager>(R.id.viewPaperMain).currentItem)
    }
}
