package uk.co.privazo.privazo.model.tracking

import com.google.gson.annotations.SerializedName

import uk.co.privazo.privazo.model.objects.CourseInfoData

/**
 * No action override, so the inherited action is used. Unlike the other course event types here,
 * no courseId key is sent.
 */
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

    fun setQuestionText(questionText: String?) = Unit
    fun setCorrect(correct: String?) = Unit
    fun setExplanation(explanation: String?) = Unit
    fun setPass(pass: String?) = Unit
    fun setTag(tag: String?) = Unit
    fun setSkip(skip: String?) = Unit
    fun setCorrectAnswerText(correctAnswerText: String?) = Unit
    fun setCorrectAnswerId(correctAnswerId: String?) = Unit
    fun setUserAnswerText(userAnswerText: String?) = Unit
    fun setQuestionId(questionId: String?) = Unit
    fun setUserAnswerId(userAnswerId: String?) = Unit

    /**
     * Copies six course fields and overwrites any values set earlier. The source's examboard goes
     * out under the "examBoard" key.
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
