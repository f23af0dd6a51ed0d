/*
 * Holds a course's catalogue fields together with optional Subject and Course objects, and answers
 * whether the subject is subscribed or the course purchased; it is Serializable.
 */
package uk.co.privazo.privazo.model.objects

import java.io.Serializable

import uk.co.privazo.privazo.model.objects.courses.Course

class CourseInfoData : Serializable {

    /*
     * Course Data
     */
    var courseId: Int? = null
    var discipline = ""
    var subject = ""
    var qualification = ""
    var examboard = ""
    var courseCode = ""
    var price: Double? = null
    var courseTitle = ""

    /*
     * Subject Data
     */
    var subjectData: Subject? = null

    /**
     * A missing subjectData counts as not subscribed, so this returns false instead of failing.
     */
    fun hasSubjectSubscribed(): Boolean {
        return subjectData?.isSubscribed ?: false
    }

    var courseData: Course? = null

    fun hasCoursePurchased(): Boolean {
        return courseData?.hasPurchased ?: false
    }
}
