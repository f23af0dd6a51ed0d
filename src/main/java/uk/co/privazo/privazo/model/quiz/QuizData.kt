/*
 * Wraps either a quiz question or one answer in a single sealed type, so code that handles both
 * can branch exhaustively on which one it holds.
 */
package uk.co.privazo.privazo.model.quiz

import uk.co.privazo.privazo.model.quiz.newquiz.Answer
import uk.co.privazo.privazo.model.quiz.newquiz.Question

sealed class QuizData {
    data class QuestionData(
        val question: Question
    ) : QuizData()

    data class AnswerData(
        val answer: Answer
    ) : QuizData()
}
