/*
 * Models one answer choice read from JSON by Gson, plus state the app fills in later: the owning
 * question's id, a click flag and the explanation copied from the question.
 */
package uk.co.privazo.privazo.model.quiz.newquiz

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import uk.co.privazo.privazo.ui.common.ResourceUtil

class Answer : Serializable {
    var questionId = 0
    var isAnswerClick = false
    var explanation: String? = null

    @SerializedName("id")
    val id = 0

    @SerializedName("content")
    val content: String? = null

    @SerializedName("is_correct")
    val isCorrect = false

    val number = 0

    var explanationImageUrl: String = ""

    /**
     * Maps the choice position to a letter: 1 gives "A", 2 gives "B" and 3 gives "C". Any other
     * value, including the default 0 or a fifth choice, gives "D".
     */
    val title: String
        get() {
            when (number) {
                1 -> {
                    return "A"
                }
                2 -> {
                    return "B"
                }
                3 -> {
                    return "C"
                }
                else -> return "D"
            }
        }

    /**
     * The stored value is a file name. Each read passes it through ResourceUtil.getImageUrl with
     * the "answer-badges" folder. The private setter keeps outside code from overwriting it.
     */
    @SerializedName("image_url")
    var imageUrl = ""
        get() = ResourceUtil.getImageUrl("answer-badges", field)
        private set
}
