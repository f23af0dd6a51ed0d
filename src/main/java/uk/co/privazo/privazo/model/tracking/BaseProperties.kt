package uk.co.privazo.privazo.model.tracking

import uk.co.privazo.privazo.model.objects.CourseInfoData

/**
 * The properties of a Drip event of a signed-in user; Gson writes the subclass's fields.
 */
abstract class BaseProperties {

    /**
     * The event's name; events whose name the caller sets keep this empty default.
     */
    open val action: String
        get() = ""

    /**
     * Copies the course fields the event carries; events without course fields ignore it.
     */
    open fun setCourseInfo(courseInfoData: CourseInfoData) {}

    /**
     * Setting it calls setCourseInfo. Transient, so it is not sent itself.
     */
    @Transient
    var courseInfo: CourseInfoData? = null
        @JvmName("putCourseInfo")
        set(value) {
            field = value
            value?.let { setCourseInfo(it) }
        }
}
