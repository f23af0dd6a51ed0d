/*
 * Gson properties for starting a quiz. quizId, quizName and url are set by the caller, while
 * setCourseInfo fills the course fields from CourseInfoData.
 */
package uk.co.privazo.privazo.model.tracking

import com.google.gson.annotations.SerializedName

import uk.co.privazo.privazo.model.objects.CourseInfoData

internal class PropertiesStartQuiz : BaseProperties(){

    /**
     * The quiz fields stay null until assigned, and setCourseInfo never touches them.
     */
    @SerializedName("quizId")
    var quizId: Int? = null

    @SerializedName("quizName")
    var quizName: String? = null

    @SerializedName("url")
    var url: String? = null

    @SerializedName("courseId")
    var courseId: Int? = null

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
     * Copies courseId and six descriptive fields and replaces earlier values. The source's
     * examboard is stored as examBoard.
     */
    override fun setCourseInfo(courseInfoData: CourseInfoData) {
        courseInfoData.let {
            courseId = it.courseId
            courseCode = it.courseCode
            courseTitle = it.courseTitle
            discipline = it.discipline
            qualification = it.qualification
            examBoard = it.examboard
            subject = it.subject
        }
    }
}
