/*
 * Holds the settings for one quiz session: ids, name, flags and counts. Every field has a default,
 * so an instance can be filled in field by field.
 */
package uk.co.privazo.privazo.model.quiz.newquiz

import java.io.Serializable

class QuizInfo : Serializable {
    var quizId = 0
    var quizName: String = ""
    var isPlacementQuiz = false
    var isFirstTimeStart = false
    var isStart = false
    var lastQuizItemId = 0
    var imageUrlQuiz = ""

    var videoId = 0
    var questionsPerQuiz = 0

    var conceptId = 0
}
