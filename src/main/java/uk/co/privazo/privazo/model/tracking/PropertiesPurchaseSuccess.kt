/*
 * Gson properties for a completed course purchase. setCourseInfo fills the course fields and the
 * price from CourseInfoData, and action names the PURCHASE_COURSE event.
 */
package uk.co.privazo.privazo.model.tracking

import com.google.gson.annotations.SerializedName

import uk.co.privazo.privazo.model.objects.CourseInfoData

internal class PropertiesPurchaseSuccess : BaseProperties() {

    @SerializedName("courseId")
    var courseId: Int? = null

    @SerializedName("courseCode")
    var courseCode: String? = null

    /**
     * Unlike PropertiesCheckout, this class also copies the course price, taken from
     * CourseInfoData.price.
     */
    @SerializedName("coursePrice")
    var coursePrice: Double? = null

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
     * Order does not matter here, because each line writes a separate field. Values set before the
     * call are replaced.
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
            coursePrice = it.price
        }
    }

    override val action: String
        get() = DripEvent.PURCHASE_COURSE.nameEvent

}
