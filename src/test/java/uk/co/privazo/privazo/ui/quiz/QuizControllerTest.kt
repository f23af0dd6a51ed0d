/*
 * Unit-tests QuizController's question order, which question comes next, skip marking and the rows
 * built for one question, using questions parsed from JSON with Gson.
 */
package uk.co.privazo.privazo.ui.quiz

import com.google.gson.Gson

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

import uk.co.privazo.privazo.model.quiz.QuizData
import uk.co.privazo.privazo.model.quiz.newquiz.Question
import uk.co.privazo.privazo.ui.quiz.presenter.QuizController

/** The rules the quiz screens rest on: which question comes next, skips and the answer rows. */
class QuizControllerTest {

    /**
     * Each question has a correct answer with id id*10+2 and number 2, listed first, and a wrong
     * answer with id id*10+1 and number 1. For example, question 2 has answers 22 (right) and 21
     * (wrong).
     */
    private fun question(id: Int) = Gson().fromJson(
        """{"id": $id, "content": "Q$id", "explanation": "because",
            "answers": [{"id": ${id * 10 + 2}, "number": 2, "is_correct": true, "content": "right"},
                        {"id": ${id * 10 + 1}, "number": 1, "content": "wrong"}]}""",
        Question::class.java
    )

    @Test
    fun nextQuestionSkipsAnsweredOnesAndWrapsFromTheLast() {
        val controller = QuizController.instance()
        // The questions are passed in as 3, 1, 2 and come back sorted by id.
        controller.setQuestions(7, 70, listOf(question(3), question(1), question(2)))
        assertEquals(listOf(1, 2, 3), controller.questions.map { it.id })
        assertEquals(0, controller.nextQuestionPosition())

        controller.setPositionTarget(0)
        controller.setAnswer(2, 21)
        // From position 0, position 1 is skipped because question 2 has been answered, so position
        // 2 is next.
        assertEquals(2, controller.nextQuestionPosition())
        controller.setPositionTarget(2)
        // From the last position the search wraps round to 0, where question 1 is still open.
        assertEquals(0, controller.nextQuestionPosition())
        assertEquals(1, controller.numberQuestionAnswered())

        // Marks the target question, question 3 at position 2, as skipped, and leaves the others
        // unchanged.
        controller.setSkip(3)
        assertTrue(controller.questionTarget().isSkip)
        assertFalse(controller.questions[0].isSkip)

        controller.setAnswer(1, 12)
        controller.setAnswer(3, -1)
        // Once every question has an answer, including -1, there is no next position and the
        // result is -1.
        assertEquals(-1, controller.nextQuestionPosition())
        assertEquals(3, controller.numberQuestion)
    }

    @Test
    fun aQuestionsRowsAreTheQuestionThenItsAnswersInOrderWithTheExplanationOnTheRightOne() {
        val controller = QuizController.instance()
        controller.setQuestions(7, 70, listOf(question(1), question(2)))
        controller.setPositionTarget(1)
        val rows = controller.getQuizItems(controller.questionTarget())
        // Target position 1 is question 2, and its index is 1-based, so it shows 2.
        assertEquals(2, (rows[0] as QuizData.QuestionData).question.index)
        val answers = rows.drop(1).map { (it as QuizData.AnswerData).answer }
        // The answers are ordered by number, so the wrong answer, number 1, is A. Only the correct
        // answer, B, carries the explanation.
        assertEquals(listOf("A", "B"), answers.map { it.title })
        assertEquals(listOf(null, "because"), answers.map { it.explanation })
        assertTrue(answers.all { it.questionId == 2 })
    }
}
