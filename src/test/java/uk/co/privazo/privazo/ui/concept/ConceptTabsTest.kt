/*
 * Builds on ConceptScreenTest to open concepts from My subjects and read the titles of the concept
 * screen's tabs. Which tabs appear depends on the signed-in account's subjects. The PDF tabs are
 * checked by tapping each tab, finding its single child fragment, and reading the page count and
 * page label. The last test covers a concept screen left under another screen and then shown
 * again.
 */
package uk.co.privazo.privazo.ui.concept

import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.github.barteksc.pdfviewer.PDFView
import com.google.android.material.tabs.TabLayout

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.ui.concept.notes_summary.PdfViewConceptFragment
import uk.co.privazo.privazo.ui.concept.notes_summary.PdfViewFragment

/** A concept's tabs: Videos always; Exam pack, Revision guide and Summary when the subject opens them. */
class ConceptTabsTest : ConceptScreenTest() {

    /**
     * Each tab's title comes from its custom TextView. A hidden tab bar yields a one-item marker
     * list, so both cases compare with assertEquals.
     */
    private fun tabs(concept: ConceptDetailFragment): List<String> {
        val tabMaterial = concept.requireView().findViewById<TabLayout>(R.id.tabMaterial)
        if (tabMaterial.visibility != View.VISIBLE) return listOf("(no tab bar)")
        return (0 until tabMaterial.tabCount).map { (tabMaterial.getTabAt(it)!!.customView as TextView).text.toString() }
    }

    @Test
    fun aProSubjectsConceptHasItsPacksAndAFreeSubjectsOnlyVideos() {
        signInAndStart()
        val quadratics = openConcept("A-level Maths", "Maths", "Quadratics")
        assertEquals(listOf("Videos", "Exam pack", "Revision guide"), tabs(quadratics))
        // The loading indicator is gone once the concept has opened.
        assertEquals(View.GONE, quadratics.requireView().findViewById<View>(R.id.progressBarLoading).visibility)

        // Three Backs undo the three taps of openConcept and return to My subjects.
        back()
        back()
        back()
        val cells = openConcept("A-level Biology", "Biology", "Cell structure")
        assertEquals(listOf("(no tab bar)"), tabs(cells))
        // Without a tab bar, the pager still holds one page: the Videos tab.
        assertEquals(1, cells.mConceptPagerAdapter.count)
    }

    /** The tab's PDF as the student sees it: its page count and the page label, once loaded. */
    private inline fun <reified T : Fragment> pdf(concept: ConceptDetailFragment, tab: String): String {
        // The tap goes through text lookup on the concept's view, so the tab title must be on
        // screen.
        tap(tab, concept.requireView())
        // single() fails if the child fragment manager holds none, or more than one, fragment of
        // type T.
        val page = concept.childFragmentManager.fragments.filterIsInstance<T>().single().requireView()
        assertEquals(View.GONE, page.findViewById<View>(R.id.progressLoading).visibility)
        return "${page.findViewById<PDFView>(R.id.pdfView).pageCount} pages, " + page.findViewById<TextView>(R.id.tvPageIndex).text
    }

    @Test
    fun anUltimateSubjectAddsTheSummaryAndBothPdfTabsShowTheirFile() {
        signInAndStart("uma@privazo.example", "password1")
        val quadratics = openConcept("A-level Maths", "Maths", "Quadratics")
        assertEquals(listOf("Videos", "Exam pack", "Revision guide", "Summary"), tabs(quadratics))
        // "1 pages, 1 of 1" means the file has one page and the first page is shown.
        assertEquals("1 pages, 1 of 1", pdf<PdfViewFragment>(quadratics, "Revision guide"))
        assertEquals("1 pages, 1 of 1", pdf<PdfViewConceptFragment>(quadratics, "Summary"))
    }

    @Test
    fun bothPdfTabsShowTheirFileAgainWhenAScreenOpenedOverTheConceptCloses() {
        signInAndStart("uma@privazo.example", "password1")
        val quadratics = openConcept("A-level Maths", "Maths", "Quadratics")
        // The subject is read from the concept's view model, to reopen the subject's courses
        // screen over the concept.
        val subject = quadratics.mCourseInfoViewModel!!.subject!!
        // Another screen over the concept (the subject's courses), then Back.
        main.showCoursesOfSubjectFragment(subject)
        idle()
        // No idle follows, so the loop below runs only the tasks already due and the clock stays
        // still. The label's hide, due 2 s later, stays pending.
        main.onBackPressed()
        // The summary shows its page label again, to hide it 2 s later; within them the other screen opens again.
        val summary = quadratics.childFragmentManager.fragments.filterIsInstance<PdfViewConceptFragment>().single()
        val end = System.currentTimeMillis() + 10_000
        while (summary.view?.findViewById<View>(R.id.tvPageIndex)?.visibility != View.VISIBLE) {
            check(System.currentTimeMillis() < end) { "no page label" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // The other screen opens while that hide is pending. idle(3000) then lets it fire before
        // Back, and both PDF tabs must still show their file.
        main.showCoursesOfSubjectFragment(subject)
        idle(3000)
        back()
        assertEquals("1 pages, 1 of 1", pdf<PdfViewFragment>(quadratics, "Revision guide"))
        assertEquals("1 pages, 1 of 1", pdf<PdfViewConceptFragment>(quadratics, "Summary"))
    }
}
