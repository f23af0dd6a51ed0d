/*
 * Drives quizzes through ApiService directly, enqueuing each Retrofit call with the ApiCallback
 * that call supplies. The first test makes a full attempt: status before and during, a skip, one
 * right and one unmatched answer, then the score, the tags, the list of past results, the video it
 * marks done, and 409 on a late answer. The second test covers a placement quiz for a new account
 * and the 404 and 403 refusals. Each test starts on a fresh server, and its steps depend on the
 * state left by earlier steps.
 */
package uk.co.privazo.privazo.model.quiz

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

import uk.co.privazo.privazo.model.ServerTest
import uk.co.privazo.privazo.model.objects.Topic
import uk.co.privazo.privazo.model.objects.courses.Course
import uk.co.privazo.privazo.model.concept.ConceptRepository
import uk.co.privazo.privazo.model.course.CourseRepository
import uk.co.privazo.privazo.model.quiz.lastquiz.LastQuiz
import uk.co.privazo.privazo.model.quiz.newquiz.Quiz
import uk.co.privazo.privazo.model.quiz.passresult.PassResult
import uk.co.privazo.privazo.model.quiz.statuslastquiz.StatusLastQuiz
import uk.co.privazo.privazo.model.retrofit.ApiClient
import uk.co.privazo.privazo.model.retrofit.response.AnswerResponse

/** Quiz attempts as the quiz screens make them (their presenter's calls): answers, skips, score. */
class QuizScoringTest : ServerTest() {

    private val api = ApiClient.getInstance().apiService

    /**
     * Returns the whole Outcome so a caller can check the error code of a refused answer.
     */
    private fun answer(attempt: Int, question: Int, answer: Int) =
        call<AnswerResponse> { api.answerQuestion(attempt, question, answer).enqueue(it) }

    @Test
    fun theLastAnswerScoresTheQuizAndNamesTheTagsToReview() {
        signIn()
        // Before any attempt, the last-quiz status for 2 has id 0.
        assertEquals(0, call<StatusLastQuiz> { api.checkStatusLastQuiz(2).enqueue(it) }.value!!.id)
        val quiz = call<Quiz> { api.createQuiz(2).enqueue(it) }.value!!
        // The destructuring reads the first two questions. The size check that follows makes sure
        // there are exactly two.
        val (first, second) = quiz.questions
        assertEquals(2, quiz.questions.size)

        // The skip is accepted, and the same question can still be answered afterwards.
        assertTrue(call<AnswerResponse> { api.skipQuestion(quiz.id, first.id).enqueue(it) }.error == null)
        answer(quiz.id, first.id, first.getAnswers().first { it.isCorrect }.id)
        // Mid-attempt, the status points at this quiz and is not finished.
        val status = call<StatusLastQuiz> { api.checkStatusLastQuiz(2).enqueue(it) }.value!!
        assertEquals(quiz.id, status.id)
        assertFalse(status.isFinished)
        // -1 matches none of the second question's answers. After this last answer, the quiz below
        // is scored.
        answer(quiz.id, second.id, -1)

        val result = call<LastQuiz> { api.getQuiz(quiz.id).enqueue(it) }.value!!
        // The score of 1 counts only the correct first answer. Its tag is listed as right and the
        // second question's tag as wrong.
        assertEquals(1, result.score)
        assertEquals(listOf("factorising"), result.rightTags.map { it.name })
        assertEquals(listOf("quadratic formula"), result.wrongTags.map { it.name })
        // The past results fetched with 0, 5 and 1 hold exactly this attempt, finished and passed,
        // with 1 of 2 correct.
        val past = call<PassResult> { api.getPassResultQuiz(0, 5, 1).enqueue(it) }.value!!.quizResults!!.single()
        assertTrue(past.id == quiz.id && past.isFinished && past.isPassed)
        assertEquals("done", call<List<Topic>> { ConceptRepository().getTopicsByConceptId(1, it) }.value!!.single().getVideos()[1].status)
        // Answering again after the quiz has finished gets 409.
        assertEquals(409, answer(quiz.id, second.id, second.getAnswers()[0].id).error?.code)
    }

    @Test
    fun aPassedPlacementQuizMarksItsConceptAndWrongAnswersAreRefused() {
        signUp()
        val placement = call<Quiz> { api.createPlacementQuiz(1).enqueue(it) }.value!!
        val question = placement.questions.single()
        // Answer id 1 is refused with 400. The correct answer is then accepted, and the concept's
        // isDoneReplacement flag is set.
        assertEquals(400, answer(placement.id, question.id, 1).error?.code)
        answer(placement.id, question.id, question.getAnswers().first { it.isCorrect }.id)
        val course = call<List<Course>?> { CourseRepository().getCoursesMeOfSubject(1, it) }.value!!.single()
        assertTrue(course.allConcepts.first().isDoneReplacement)

        // There is no placement quiz for 2, and an unknown quiz id gives 404. Past results fetched
        // with last argument 3 come back empty. A new account is refused a quiz for 4 with 403.
        assertEquals(404, call<Quiz> { api.createPlacementQuiz(2).enqueue(it) }.error?.code)
        assertEquals(404, call<LastQuiz> { api.getQuiz(placement.id + 1000).enqueue(it) }.error?.code)
        assertTrue(call<PassResult> { api.getPassResultQuiz(0, 5, 3).enqueue(it) }.value!!.quizResults!!.isEmpty())
        assertEquals(403, call<Quiz> { api.createQuiz(4).enqueue(it) }.error?.code)
    }
}
