/*
 * Gson properties for watching a video. id, video_url and video_title come from the caller,
 * setCourseInfo fills the course fields, and action returns WATCH_VIDEO's nameEvent.
 */
package uk.co.privazo.privazo.model.tracking

import com.google.gson.annotations.SerializedName

import uk.co.privazo.privazo.model.objects.CourseInfoData

internal class PropertiesWatchVideo : BaseProperties() {

    /**
     * The video fields use snake_case JSON keys, while the course fields below use camelCase.
     */
    @SerializedName("id")
    var id: Int? = null

    @SerializedName("video_url")
    var videoUrl: String? = null

    @SerializedName("video_title")
    var videoTitle: String? = null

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
     * Copies seven course fields. The video id is separate from courseId and keeps whatever value
     * it had.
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

    /**
     * Computed on each read, with no backing field.
     */
    override val action: String
        get() = DripEvent.WATCH_VIDEO.nameEvent

}
