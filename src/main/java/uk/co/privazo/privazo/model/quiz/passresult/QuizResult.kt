package uk.co.privazo.privazo.model.quiz.passresult

import com.google.gson.annotations.SerializedName

/**
 * One attempt at a quiz; id is the attempt id that getQuiz takes.
 */
class QuizResult {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("score")
    var score: Int = 0

    @SerializedName("is_finished")
    var isFinished: Boolean = false

    @SerializedName("is_passed")
    var isPassed: Boolean = false

    @SerializedName("updatedAt")
    var updatedAt: String? = null
}
