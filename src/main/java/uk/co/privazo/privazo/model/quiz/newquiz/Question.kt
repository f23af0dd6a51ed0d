/*
 * Models one quiz question as read from JSON by Gson, with its answer choices, tags, explanation
 * and badge image. getAnswers hands the answers to callers after pushing question-level data down
 * into each Answer. The answer id and skip flag are public and settable, so the app can also
 * record what the user chose.
 */
package uk.co.privazo.privazo.model.quiz.newquiz

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import uk.co.privazo.privazo.model.objects.QuizTag
import uk.co.privazo.privazo.model.quiz.lastquiz.Tag
import uk.co.privazo.privazo.ui.common.ResourceUtil

class Question : Serializable {
    @SerializedName("answer_id")
    var answerId = 0

    @SerializedName("is_skip")
    var isSkip = false

    @SerializedName("createdAt")
    private var createdAt: String? = null

    @SerializedName("id")
    val id = 0
    var index = 0

    @SerializedName("updatedAt")
    private var updatedAt: String? = null

    @SerializedName("type")
    private val type = ""

    @SerializedName("content")
    val content = ""

    @SerializedName("explanation")
    val explanation = ""

    @SerializedName("explanation_image_url")
    private val explanationImageUrl = ""

    @SerializedName("answers")
    private val answers: MutableList<Answer> = ArrayList<Answer>()

    @SerializedName("wrongTags")
    private val wrongTags = ArrayList<QuizTag?>()

    @SerializedName("rightTags")
    private val rightTags = ArrayList<QuizTag?>()

    @SerializedName("tags")
    val tags: MutableList<Tag?>? = null

    /**
     * Like Answer.imageUrl, each read builds a full URL from the stored name through ResourceUtil,
     * here with the "question-badges" folder.
     */
    @SerializedName("image_url")
    var imageUrl: String = ""
        get() = ResourceUtil.getImageUrl("question-badges", field)
        private set

    // Returns a sorted copy; every answer gets this question's id, the correct one also the explanation.
    fun getAnswers(): List<Answer> {
        // Only the list is a new copy. The Answer objects are the same ones held in answers, so
        // questionId and the explanation fields stay set on the stored answers too. Repeated calls
        // write the same values again. sortedBy is stable, so answers with equal numbers keep
        // their JSON order. For example, numbers 3, 1, 2 come back as 1, 2, 3, with titles A, B,
        // C.
        return answers.asSequence()
            .sortedBy { it.number }
            .map { answer ->
                if (answer.isCorrect) {
                    answer.explanation = explanation
                    answer.explanationImageUrl = explanationImageUrl
                }
                answer.questionId = id
                answer
            }
            .toList()
    }

}
