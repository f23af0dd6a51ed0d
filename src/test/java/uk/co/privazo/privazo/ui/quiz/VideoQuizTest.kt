package uk.co.privazo.privazo.ui.quiz

import android.view.View

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.quiz.statuslastquiz.StatusLastQuiz
import uk.co.privazo.privazo.model.retrofit.ApiClient
import uk.co.privazo.privazo.ui.quiz.presenter.QuizController

/** A video quiz from the concept's Videos tab: the start screen, attempts, answers and results. */
class VideoQuizTest : QuizScreenTest() {

    private val api = ApiClient.getInstance().apiService

    /** The Biology concept's quiz row (quiz item 6), tapped: its start screen. */
    private fun openQuiz(): QuizActivity {
        if (!opened) openConcept("A-level Biology", "Biology", "Cell structure")
        tap(main, "Inside a cell Quiz")
        return follow(main, QuizActivity::class.java)
    }

    @Test
    fun openAVideosQuizAndStartANewAttempt() {
        val quiz = openQuiz()
        assertEquals("Inside a cell", text(quiz, R.id.tvQuizName))
        assertEquals("Questions: 2", text(quiz, R.id.tvNumberQuestion))
        assertFalse(texts(quiz).contains("Continue"))
        assertEquals(View.GONE, quiz.findViewById<View>(R.id.tvPassResult).visibility)

        tap(quiz, "Start quiz")
        assertTrue(texts(quiz).containsAll(listOf("Question 1", "A", "B", "C", "Skip", "0/2")))
        val status = call<StatusLastQuiz> { api.checkStatusLastQuiz(6).enqueue(it) }.value!!
        assertEquals(QuizController.instance().quizInfo.lastQuizItemId, status.id)
        assertFalse(status.isFinished)
    }
}
