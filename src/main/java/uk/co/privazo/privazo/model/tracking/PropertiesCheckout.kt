/*
 * Gson properties for a checkout event. Course identifiers and descriptors are copied from
 * CourseInfoData, and the action override fixes the event name.
 */
package uk.co.privazo.privazo.model.tracking

import com.google.gson.annotations.SerializedName

import uk.co.privazo.privazo.model.objects.CourseInfoData

internal class PropertiesCheckout : BaseProperties() {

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
     * Copies seven course fields, including the numeric courseId, and replaces any values set
     * earlier.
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
     * Has no backing field. Each read returns the CHECKOUT entry's nameEvent, so the action cannot
     * differ between instances.
     */
    override val action: String
        get() = DripEvent.CHECKOUT.nameEvent

}
