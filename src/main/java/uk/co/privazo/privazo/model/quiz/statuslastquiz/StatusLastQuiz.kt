package uk.co.privazo.privazo.model.quiz.statuslastquiz

import com.google.gson.annotations.SerializedName

/**
 * The user's last attempt at a video's quiz, with the quiz itself. With no attempt to continue,
 * isFinished is true.
 */
class StatusLastQuiz {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("is_finished")
    var isFinished: Boolean = false

    @SerializedName("is_passed")
    var isPassed: Boolean = false

    @SerializedName("quiz")
    var quiz: Quiz? = null
}
