package uk.co.privazo.privazo.ui.quiz.presenter

import uk.co.privazo.privazo.model.quiz.QuizData
import uk.co.privazo.privazo.model.quiz.newquiz.Question
import uk.co.privazo.privazo.model.quiz.newquiz.QuizInfo

/**
 * One process-wide instance, so the question list, answers and target position are shared by every
 * screen that calls instance().
 */
class QuizController private constructor() {
    companion object {
        private var quizController: QuizController? = null
        fun instance(): QuizController {
            if (quizController == null) {
                quizController = QuizController()
            }
            return quizController!!
        }
    }

    val questions = arrayListOf<Question>()
    var quizInfo: QuizInfo = QuizInfo()
    private var positionTarget = -1

    fun setPositionTarget(positionTarget: Int) {
        this.positionTarget = positionTarget
    }

    fun questionTarget(): Question {
        // Any out-of-range target, including the -1 set by setQuestions, yields a blank Question
        // instead of throwing.
        return if (positionTarget in 0 until questions.size) {
            questions[positionTarget]
        } else {
            Question()
        }
    }

    val numberQuestion get() = questions.size

    // First unanswered question after the current one, wrapping to the start from the last question
    fun nextQuestionPosition(): Int {
        var from = positionTarget
        val size = questions.size
        // Example with 5 questions: at target 4, from becomes -1 and the scan restarts at 0. An
        // answerId of 0 counts as unanswered. With no later one unanswered the scan wraps to the
        // start (the current question included); -1 when no question is unanswered.
        if (positionTarget == size - 1) {
            from = -1
        }
        return (0 until size).firstOrNull {
            questions[it].answerId == 0 && it > from
        } ?: (0 until size).firstOrNull { questions[it].answerId == 0 } ?: -1
    }

    fun numberQuestionAnswered() = questions.filter { it.answerId != 0 }.size

    fun setQuestions(quizId: Int, lastQuizItemId: Int, newQuestions: List<Question>) {
        positionTarget = -1
        quizInfo.quizId = quizId
        quizInfo.lastQuizItemId = lastQuizItemId
        this.questions.clear()
        this.questions.addAll(newQuestions)
        // Positions follow id order whatever order the caller supplied, so the target position and
        // the next position refer to this sorted list.
        this.questions.sortBy {
            it.id
        }
    }

    /**
     * An unknown id is ignored.
     */
    fun setAnswer(id: Int, answerId: Int) {
        questions.firstOrNull {
            it.id == id
        }?.answerId = answerId
    }

    fun setSkip(id: Int) {
        questions.firstOrNull {
            it.id == id
        }?.isSkip = true
    }


    fun getQuestionById(id: Int) = questions.firstOrNull {
        it.id == id
    }

    fun getQuizItems(question: Question?): MutableList<QuizData> {
        val quizItems = mutableListOf<QuizData>()
        question?.let {
            // Gives a 1-based display number, so the default target of -1 gives 0.
            it.index = positionTarget + 1
            quizItems.add(QuizData.QuestionData(it))
            quizItems.addAll(it.getAnswers().map {
                QuizData.AnswerData(it)
            })
        }
        return quizItems
    }
}
