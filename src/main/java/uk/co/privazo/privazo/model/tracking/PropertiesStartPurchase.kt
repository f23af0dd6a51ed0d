/*
 * Gson properties for the start of a course purchase. They combine course fields from
 * setCourseInfo, a fixed coupon code and a price that the caller sets.
 */
package uk.co.privazo.privazo.model.tracking

import com.google.gson.annotations.SerializedName

import uk.co.privazo.privazo.model.objects.CourseInfoData

internal class PropertiesStartPurchase : BaseProperties() {

    @SerializedName("courseId")
    var courseId: Int? = null

    @SerializedName("courseCode")
    var courseCode: String? = null

    @SerializedName("courseTitle")
    var courseTitle: String? = null

    @SerializedName("discipline")
    var discipline: String? = null

    @SerializedName("examBoard")
    var examBoard: String? = null

    /**
     * A private val with no setter, so every instance serializes couponCode as "N/A".
     */
    @SerializedName("couponCode")
    private val couponCode: String = "N/A"

    @SerializedName("qualification")
    var qualification: String? = null

    @SerializedName("subject")
    var subject: String? = null

    /**
     * setCourseInfo does not fill this field, so it stays null unless the caller assigns it.
     */
    @SerializedName("purchasePrice")
    var purchasePrice: Double? = null

    /**
     * Overwrites courseId and the six descriptive fields. The source's examboard lands under
     * examBoard.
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

    override val action: String
        get() = DripEvent.START_PURCHASE_COURSE.nameEvent

}
