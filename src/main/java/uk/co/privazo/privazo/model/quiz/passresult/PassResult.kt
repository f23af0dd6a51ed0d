package uk.co.privazo.privazo.model.quiz.passresult

import com.google.gson.annotations.SerializedName

/**
 * One page of the user's attempts at a quiz.
 */
class PassResult {
    @SerializedName("data")
    var quizResults: List<QuizResult>? = null
}
