package uk.co.privazo.privazo.ui.quiz.presenter

import uk.co.privazo.privazo.model.quiz.newquiz.Question

/**
 * What QuizTrackingUtils reports about one question once it is answered or skipped. An answer id
 * of -1 means the question was passed (answered for the user after a second skip).
 */
class AnswerDataTracking private constructor(
    val questionId: String?,
    val questionText: String?,
    val answerId: String?,
    val answerText: String?,
    val correctAnswerId: String?,
    val correctAnswerText: String?,
    val explanation: String?,
    val tag: String?,
    val correct: String?,
    val skipped: String?,
    val passed: String?
) {

    class Builder(private val question: Question) {

        fun build(): AnswerDataTracking {
            val answers = question.getAnswers()
            val userAnswer = answers.firstOrNull { it.id == question.answerId }
            val correctAnswer = answers.firstOrNull { it.isCorrect }
            return AnswerDataTracking(
                question.id.toString(),
                question.content,
                question.answerId.toString(),
                userAnswer?.content,
                correctAnswer?.id?.toString(),
                correctAnswer?.content,
                question.explanation,
                question.tags?.mapNotNull { it?.name }?.joinToString(", "),
                (userAnswer?.isCorrect == true).toString(),
                question.isSkip.toString(),
                (question.answerId == -1).toString()
            )
        }
    }
}
