/*
 * Turns quiz activity into analytics reports. trackingStartQuiz reports a quiz being started or
 * resumed, and trackingAnswer reports one question result with the user's answer, the correct
 * answer and the pass, skip and correct flags. Both calls follow the same order. First they fill
 * an AppTracking.Builder with labelled key-value pairs and fire it. Then they copy the same values
 * into a typed properties object, which goes onto a DripObject.DripEvent tagged with the user's
 * email. Nothing is kept between calls.
 */
package uk.co.privazo.privazo.ui.quiz.presenter

import android.content.Context
import uk.co.privazo.privazo.model.objects.CourseInfoData
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.model.tracking.AppTracking
import uk.co.privazo.privazo.model.tracking.DripEvent
import uk.co.privazo.privazo.model.tracking.DripObject
import uk.co.privazo.privazo.model.tracking.PropertiesAnswerQuestion
import uk.co.privazo.privazo.model.tracking.PropertiesStartQuiz

/**
 * Each call reports one event to three sinks: the AppsFlyer event, the Firebase event and a
 * single-event Drip batch. All three use the same event name.
 */
object QuizTrackingUtils {


    /**
     * context may be null here. The events are then still sent, but with a null context and a null
     * email. isStart is checked separately for each sink, so a change to the event choice must be
     * made in all three places.
     */
    fun trackingStartQuiz(context: Context?, quizId: Int, quizName: String, isStart: Boolean, data: CourseInfoData?) {

        // With quizId 42 this gives "mobile-android/42". It is sent as the "Url" value and also as
        // the Drip property, so the two stay identical.
        val url = "mobile-android/$quizId"
        AppTracking.Builder().apply {
            putData("Url", url)
            putData("Quiz name", quizName)
            putData("Quiz ID", quizId)
            // The data is put into the builder before either track call, and both sinks get the
            // same event name.
            appsFlyerTrackEvent(context, if (isStart) {
                DripEvent.START_QUIZ
            } else {
                DripEvent.CONTINUE_QUIZ
            }.nameEvent)

            firebaseTrackEvent(context, if (isStart) {
                DripEvent.START_QUIZ
            } else {
                DripEvent.CONTINUE_QUIZ
            }.nameEvent)
        }

        val drip = DripObject()
        val dripEvent = DripObject.DripEvent()
        // This is null when there is no context or no stored user, and the Drip event is sent
        // anyway.
        dripEvent.email = context?.let { UserUtils.getUser(it)?.email }
        dripEvent.action = if (isStart){
            DripEvent.START_QUIZ
        } else{
            DripEvent.CONTINUE_QUIZ
        }.nameEvent
        val propertiesStartQuiz = PropertiesStartQuiz()
        propertiesStartQuiz.url = url
        propertiesStartQuiz.quizName = quizName
        propertiesStartQuiz.quizId = quizId
        // When data is null, courseInfo keeps whatever default PropertiesStartQuiz gives it.
        data?.let {
            propertiesStartQuiz.courseInfo = it
        }

        dripEvent.properties = propertiesStartQuiz
        // Each call builds a new list holding exactly one event, so nothing is batched across
        // calls.
        drip.dripEvents = arrayListOf<DripObject.DripEvent>().apply { add(dripEvent) }

        AppTracking.trackingDrip(drip)

    }

    /**
     * Unlike trackingStartQuiz, context is non-null here, so the email lookup needs no null guard
     * on it.
     */
    fun trackingAnswer(context: Context, answerDataTracking: AnswerDataTracking, data: CourseInfoData?) {
        AppTracking.Builder().apply {
            putData("Question ID", answerDataTracking.questionId)
            putData("Question Text", answerDataTracking.questionText)
            putData("User Answer ID", answerDataTracking.answerId)
            putData("User Answer Text", answerDataTracking.answerText)
            putData("Correct Answer ID", answerDataTracking.correctAnswerId)
            putData("Correct Answer Text", answerDataTracking.correctAnswerText)
            putData("Explanation", answerDataTracking.explanation)
            putData("Tag", answerDataTracking.tag)
            putData("User Correct?", answerDataTracking.correct)
            putData("User Skipped?", answerDataTracking.skipped)
            // The builder keys are display labels with spaces and question marks, while the Drip
            // payload uses the typed fields below. Note that skipped maps to skip and passed maps
            // to pass.
            putData("User Passed",answerDataTracking.passed)

            // Firebase fires before AppsFlyer here, which is the reverse of the order in
            // trackingStartQuiz.
            firebaseTrackEvent(context, DripEvent.ANSWER_QUESTION.nameEvent)
            appsFlyerTrackEvent(context, DripEvent.ANSWER_QUESTION.nameEvent)
        }

        val email = UserUtils.getUser(context)?.email

        val drip = DripObject()
        val dripEvent = DripObject.DripEvent()
        dripEvent.email = email
        dripEvent.action = DripEvent.ANSWER_QUESTION.nameEvent

        val propertiesAnswerQuestion = PropertiesAnswerQuestion()

        propertiesAnswerQuestion.questionId = answerDataTracking.questionId
        propertiesAnswerQuestion.questionText = answerDataTracking.questionText
        propertiesAnswerQuestion.userAnswerId = answerDataTracking.answerId
        propertiesAnswerQuestion.correctAnswerId = answerDataTracking.correctAnswerId
        propertiesAnswerQuestion.correctAnswerText = answerDataTracking.correctAnswerText
        propertiesAnswerQuestion.userAnswerText = answerDataTracking.answerText
        propertiesAnswerQuestion.explanation = answerDataTracking.explanation
        propertiesAnswerQuestion.tag = answerDataTracking.tag
        propertiesAnswerQuestion.correct = answerDataTracking.correct
        propertiesAnswerQuestion.skip = answerDataTracking.skipped
        propertiesAnswerQuestion.pass = answerDataTracking.passed
        // When data is null, courseInfo is left unset.
        data?.let {
            propertiesAnswerQuestion.courseInfo = it
        }

        dripEvent.properties = propertiesAnswerQuestion
        drip.dripEvents = arrayListOf<DripObject.DripEvent>().apply { add(dripEvent) }


        AppTracking.trackingDrip(drip)
    }
}
