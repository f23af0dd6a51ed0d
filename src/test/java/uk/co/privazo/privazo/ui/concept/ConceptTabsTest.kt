package uk.co.privazo.privazo.ui.concept

import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.github.barteksc.pdfviewer.PDFView
import com.google.android.material.tabs.TabLayout

import org.junit.Assert.assertEquals
import org.junit.Test

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.ui.concept.notes_summary.PdfViewConceptFragment
import uk.co.privazo.privazo.ui.concept.notes_summary.PdfViewFragment

/** A concept's tabs: Videos always; Exam pack, Revision guide and Summary when the subject opens them. */
class ConceptTabsTest : ConceptScreenTest() {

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
        assertEquals(View.GONE, quadratics.requireView().findViewById<View>(R.id.progressBarLoading).visibility)

        back()
        back()
        back()
        val cells = openConcept("A-level Biology", "Biology", "Cell structure")
        assertEquals(listOf("(no tab bar)"), tabs(cells))
        assertEquals(1, cells.mConceptPagerAdapter.count)
    }

    /** The tab's PDF as the student sees it: its page count and the page label, once loaded. */
    private inline fun <reified T : Fragment> pdf(concept: ConceptDetailFragment, tab: String): String {
        tap(tab, concept.requireView())
        val page = concept.childFragmentManager.fragments.filterIsInstance<T>().single().requireView()
        assertEquals(View.GONE, page.findViewById<View>(R.id.progressLoading).visibility)
        return "${page.findViewById<PDFView>(R.id.pdfView).pageCount} pages, " + page.findViewById<TextView>(R.id.tvPageIndex).text
    }

    @Test
    fun anUltimateSubjectAddsTheSummaryAndBothPdfTabsShowTheirFile() {
        signInAndStart("uma@privazo.example", "password1")
        val quadratics = openConcept("A-level Maths", "Maths", "Quadratics")
        assertEquals(listOf("Videos", "Exam pack", "Revision guide", "Summary"), tabs(quadratics))
        assertEquals("1 pages, 1 of 1", pdf<PdfViewFragment>(quadratics, "Revision guide"))
        assertEquals("1 pages, 1 of 1", pdf<PdfViewConceptFragment>(quadratics, "Summary"))
    }
}
