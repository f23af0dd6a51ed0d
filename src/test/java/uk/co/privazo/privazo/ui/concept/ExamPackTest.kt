/*
 * Drives the Exam pack tab of a concept screen through the helpers of ConceptScreenTest. pack taps
 * the tab and returns the view of its one ExampackFragment, cards and shown read the list's
 * laid-out children as text, and serverStatus asks CourseRepository what the server holds. The
 * single test reads the cards, filters them by difficulty, flips a card, marks it, waits for the
 * server to agree, then reopens the concept to see the marks come back. Each card is looked up
 * again after a tap rather than kept.
 */
package uk.co.privazo.privazo.ui.concept

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.junit.Assert.assertEquals
import org.junit.Test

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.course.CourseRepository
import uk.co.privazo.privazo.model.objects.exampack.ResourceStatus
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.ui.exampack.ExampackFragment

/** The Exam pack tab: questions by difficulty, a card flipped to its solution, Got it / Unsure kept by the server. */
class ExamPackTest : ConceptScreenTest() {

    private fun pack(concept: ConceptDetailFragment): View {
        tap("Exam pack", concept.requireView())
        // single() fails the test unless exactly one ExampackFragment is attached among this
        // concept's child fragments.
        return concept.childFragmentManager.fragments.filterIsInstance<ExampackFragment>().single().requireView()
    }

    private fun cards(pack: View): List<View> {
        val list = pack.findViewById<RecyclerView>(R.id.recyclerExampackQuiz)
        // Only the children the RecyclerView has laid out are read, not every item of its adapter.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Each card as shown: its title, then the ticked box's label. */
    private fun shown(pack: View) = cards(pack).map { card ->
        val title = card.findViewById<TextView>(R.id.tvTitleQuestion).text.toString()
        // mapNotNull skips a box a card lacks. With nothing ticked the entry is the title alone,
        // e.g. "Question 2"; with Unsure ticked it is "Question 1 Unsure".
        val boxes = listOf(R.id.cbGotit, R.id.cbUnsure).mapNotNull { card.findViewById<CheckBox>(it) }.filter { it.isChecked }
        (listOf(title) + boxes.map { it.text.toString() }).joinToString(" ")
    }

    /**
     * single fails the test if no card, or more than one, has this title.
     */
    private fun card(pack: View, title: String) = cards(pack).single { it.findViewById<TextView>(R.id.tvTitleQuestion).text == title }

    /**
     * Fetches the status list with 1, drops null entries, picks the entry whose id is resourceId
     * and asks it for userId's status. The test compares that with "gotIt" and "unsure".
     */
    private fun serverStatus(userId: Int, resourceId: Int) = call<List<ResourceStatus?>?> {
        CourseRepository().getResourceStatus(1, it)
    }.value!!.filterNotNull().single { it.id == resourceId }.getStatus(userId)

    @Test
    fun questionsByDifficultyFlipToTheirSolutionAndKeepTheStudentsMark() {
        signInAndStart()
        val userId = UserUtils.getUser(context)!!.id!!
        var pack = pack(openConcept("A-level Maths", "Maths", "Quadratics"))
        assertEquals(listOf("Question 1", "Question 2", "(a)"), shown(pack))

        tap("Hard", pack)
        // Hard leaves "Question 2" and "(a)". All then restores the full list before a card is
        // flipped.
        assertEquals(listOf("Question 2", "(a)"), shown(pack))
        tap("All", pack)

        // The solution label is taken before the tap so its new text can be read after the flip.
        val solution = card(pack, "Question 1").findViewById<TextView>(R.id.tvShowSolution)
        tap("View solution", card(pack, "Question 1"))
        // idle lets the flip finish before the label and the solution card's alpha of 1 are
        // checked.
        idle()
        assertEquals("View question", solution.text)
        assertEquals(1f, card(pack, "Question 1").findViewById<View>(R.id.cardSolution).alpha)

        tap("Got it", card(pack, "Question 1"))
        // until polls the server because the mark is sent in the background. Ticking Unsure next
        // replaces Got it, so only Unsure shows ticked.
        until { serverStatus(userId, 1) == "gotIt" }
        tap("Unsure", card(pack, "Question 1"))
        until { serverStatus(userId, 1) == "unsure" }
        assertEquals(listOf("Question 1 Unsure", "Question 2", "(a)"), shown(pack))

        // Opened again, the concept shows the marks the server keeps.
        back()
        // pack is read again from the new ConceptDetailFragment that reopening the concept by its
        // name returns.
        pack = pack(openConcept("Quadratics"))
        assertEquals(listOf("Question 1 Unsure", "Question 2", "(a)"), shown(pack))
    }
}
