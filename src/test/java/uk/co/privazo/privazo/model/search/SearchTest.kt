/*
 * Runs SearchRepository and SubjectRepository against ServerTest's server. Callback methods go
 * through call, whose result holds either value or error; other methods go through await. signUp
 * gives a fresh user with no subjects. The tests read the seeded catalogue, turn submitted goals
 * into My subjects, and check the codes returned for unknown names, a missing sign-in and an
 * unsuitable goal.
 */
package uk.co.privazo.privazo.model.search

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

import uk.co.privazo.privazo.model.ServerTest
import uk.co.privazo.privazo.model.objects.Goal
import uk.co.privazo.privazo.model.objects.GoalSubmited
import uk.co.privazo.privazo.model.objects.Motivation
import uk.co.privazo.privazo.model.objects.Qualification
import uk.co.privazo.privazo.model.objects.SearchTag
import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.model.objects.SubjectSummary
import uk.co.privazo.privazo.model.subjects.SubjectRepository

/** Browsing qualifications, boards and goals, and picking subjects with their weekly goals. */
class SearchTest : ServerTest() {

    private val search = SearchRepository()
    private val subjects = SubjectRepository()

    @Test
    fun qualificationsListTheirSubjectsBoardsAndGoals() {
        // Qualifications arrive in the order A-level then GCSE. Board titles and the keys of
        // groupSubjects are checked on A-level only.
        val all = call<List<Qualification>> { search.getQualifications(it) }.value!!
        assertEquals(listOf("A-level", "GCSE"), all.map { it.qualification })
        assertEquals(listOf("AQA", "Edexcel"), all[0].examBoardsTitleGroup)
        assertEquals(listOf("Biology", "Maths"), all[0].groupSubjects.keys.toList())
        // getSubjects filters by qualification name, so GCSE yields one qualification whose only
        // subject is Chemistry.
        assertEquals(listOf("Chemistry"), call<List<Qualification>> { search.getSubjects("GCSE", it) }.value!!.single().subjects.map { it.subject })
        assertEquals(listOf("100 xp/week", "200 xp/week"), call<List<Goal>> { search.getGoals("A-level", it) }.value!!.map { it.xpTitle })
        assertEquals(3, call<List<Motivation>> { search.getMotivations(it) }.value!!.size)
        assertEquals(listOf("AQA", "Edexcel"), call<List<Subject>> { subjects.getExamboardsOfSubject(2, it) }.value!!.map { it.examboard })
        // The capitalised "Chain" is expected to find the tag "chain rule". Each hit carries the
        // concept the tag belongs to.
        val hits = call<List<SearchTag>> { subjects.getTagsSearch("Chain", 1, it) }.value!!
        assertEquals("chain rule", hits.single().tags)
        assertEquals("Differentiation", hits.single().concept?.title)
    }

    @Test
    fun pickedSubjectsAndGoalsBecomeMySubjects() {
        signUp()
        assertTrue(await { subjects.getMySubjects() }.isEmpty())
        // submitGoal takes a subject id and a goal id. The answer echoes subject 3 back as
        // subject_block_id.
        assertEquals(3, call<GoalSubmited> { search.submitGoal(3, 1, it) }.value?.subject_block_id)
        call<GoalSubmited> { search.submitGoal(4, null, it) }

        val mine = await { subjects.getMySubjects() }
        // My subjects keeps the order in which the subjects were submitted.
        assertEquals(listOf(3, 4), mine.map { it.id })
        assertEquals("Steady", mine[0].goal?.name)
        assertNull(mine[1].goal)
        val summary = call<SubjectSummary> { subjects.getSubjectSummary(3, it) }.value!!
        // Subject 3's summary carries 100 goal points and 0 progress for a user who has done
        // nothing yet.
        assertEquals(100, summary.goalPoint)
        assertEquals(0, summary.progress)
    }

    @Test
    fun unknownNamesFindNothingAndAGoalMustSuitTheSubject() {
        // Unknown qualifications, a blank term and an unmatched term all give empty lists, not
        // errors.
        assertTrue(call<List<Goal>> { search.getGoals("Diploma", it) }.value!!.isEmpty())
        assertTrue(call<List<Qualification>> { search.getSubjects("Diploma", it) }.value!!.isEmpty())
        assertTrue(call<List<SearchTag>> { subjects.getTagsSearch(" ", 1, it) }.value!!.isEmpty())
        assertTrue(call<List<SearchTag>> { subjects.getTagsSearch("osmosis", 1, it) }.value!!.isEmpty())
        // Before signUp the same submit is rejected with 401.
        assertEquals(401, call<GoalSubmited> { search.submitGoal(3, 1, it) }.error?.code)
        signUp()
        // Goal 3 does not suit subject 3, so the submit returns 400.
        assertEquals(400, call<GoalSubmited> { search.submitGoal(3, 3, it) }.error?.code)
        // Subject 1 was never picked by this user, so its summary returns 404.
        assertEquals(404, call<SubjectSummary> { subjects.getSubjectSummary(1, it) }.error?.code)
    }
}
