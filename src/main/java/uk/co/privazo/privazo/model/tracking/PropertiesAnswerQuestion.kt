/*
 * Gson properties for an answered question. setCourseInfo fills the course fields, and the
 * question and answer fields are left for the caller to set. Every field is a nullable String, so
 * any field that is never assigned stays null.
 */
package uk.co.privazo.privazo.model.tracking

import com.google.gson.annotations.SerializedName

import uk.co.privazo.privazo.model.objects.CourseInfoData

internal class PropertiesAnswerQuestion : BaseProperties() {

    @SerializedName("courseCode")
    var courseCode: String? = null

    @SerializedName("courseTitle")
    var courseTitle: String? = null

    @SerializedName("discipline")
    var discipline: String? = null

    @SerializedName("qualification")
    var qualification: String? = null

    @SerializedName("examBoard")
    var examBoard: String? = null

    @SerializedName("subject")
    var subject: String? = null

    /**
     * setCourseInfo does not touch the question and answer fields from here on. correct, pass and
     * skip are strings rather than booleans, so the caller chooses their text form.
     */
    @SerializedName("questionText")
    var questionText: String? = null
    @SerializedName("correct")
    var correct: String? = null
    @SerializedName("explanation")
    var explanation: String? = null
    @SerializedName("pass")
    var pass: String? = null
    @SerializedName("tag")
    var tag: String? = null
    @SerializedName("skip")
    var skip: String? = null
    @SerializedName("correctAnswerText")
    var correctAnswerText: String? = null
    @SerializedName("correctAnswerId")
    var correctAnswerId: String? = null
    @SerializedName("userAnswerText")
    var userAnswerText: String? = null
    @SerializedName("questionId")
    var questionId: String? = null
    @SerializedName("userAnswerId")
    var userAnswerId: String? = null

    /**
     * Each call overwrites the six course fields from courseInfoData. The source field examboard
     * is written under the JSON key examBoard.
     */
    override fun setCourseInfo(courseInfoData: CourseInfoData) {
        courseInfoData.let {
            courseCode = it.courseCode
            courseTitle = it.courseTitle
            discipline = it.discipline
            qualification = it.qualification
            examBoard = it.examboard
            subject = it.subject
        }
    }

}
