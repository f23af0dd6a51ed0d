/*
 * Holds a quiz summary parsed by Gson. Only the per-quiz question count and the badge image are
 * readable from outside, and neither can be set from outside.
 */
package uk.co.privazo.privazo.model.quiz.statuslastquiz

import com.google.gson.annotations.SerializedName

import uk.co.privazo.privazo.model.retrofit.ApiClient

class Quiz {
    @SerializedName("createdAt")
    private val createdAt: String? = null

    @SerializedName("id")
    private var id = 0

    @SerializedName("number_of_questions")
    private val numberOfQuestions = 0

    @SerializedName("questions_per_quiz")
    var questionsPerQuiz = 0
        private set

    @SerializedName("updatedAt")
    private val updatedAt: String? = null

    @SerializedName("title")
    private var title = ""

    @SerializedName("image_url")
    var imageUrl: String = ""
        get() {
            return ApiClient.getInstance().hostApi + "quiz-badges/" + field
        }
        private set
}
