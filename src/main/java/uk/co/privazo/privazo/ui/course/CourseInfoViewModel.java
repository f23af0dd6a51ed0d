/*
 * Holds one CourseInfoData for a screen and reads or writes the subscribed flag, the purchased
 * flag and the subscribe order of the subject and course inside it. Each accessor walks from the
 * held data to its subject or course and checks each step for null, so callers may use them before
 * setCourseInfoData or when either part is absent.
 */
package uk.co.privazo.privazo.ui.course;

import androidx.lifecycle.ViewModel;

import uk.co.privazo.privazo.model.objects.CourseInfoData;
import uk.co.privazo.privazo.model.objects.Subject;
import uk.co.privazo.privazo.model.objects.courses.Course;

public final class CourseInfoViewModel extends ViewModel {
    private CourseInfoData courseInfoData;

    public final CourseInfoData getCourseInfoData() {
        return courseInfoData;
    }

    public final void setCourseInfoData(CourseInfoData courseInfoData) {
        this.courseInfoData = courseInfoData;
    }

    /**
     * Does nothing when no data is held or the data has no subject, so in that case the new flag
     * is dropped without any signal.
     */
    public final void setSubjectSubscribed(boolean subscribed) {
        if (courseInfoData != null) {
            Subject courseData;
            if ((courseData = courseInfoData.getSubjectData()) != null) {
                courseData.setHasSubscribed(subscribed);
            }

        }
    }

    public final void setCoursePurchased(boolean purchased) {
        if (courseInfoData != null) {
            Course courseData;
            if ((courseData = courseInfoData.getCourseData()) != null) {
                courseData.setHasPurchased(purchased);
            }

        }
    }

    /**
     * Gives false, not an error, when the data or its subject is missing, so false can also mean
     * the flag could not be read.
     */
    public final boolean hasSubjectSubscribed() {
        if (courseInfoData != null) {
            Subject courseData;
            if ((courseData = courseInfoData.getSubjectData()) != null) {
                return courseData.getHasSubscribed();
            }
        }

        return false;
    }

    public final boolean hasCoursePurchased() {
        if (courseInfoData != null) {
            Course courseData;
            if ((courseData = courseInfoData.getCourseData()) != null) {
                return courseData.getHasPurchased();
            }
        }

        return false;
    }

    /**
     * Gives 0 when no order can be read, which a caller cannot tell apart from a real order of 0.
     */
    public final int getSubscribeOrder() {
        if (courseInfoData != null) {
            Subject courseData;
            if ((courseData = courseInfoData.getSubjectData()) != null) {
                return courseData.getSubscribeOrder();
            }
        }

        return 0;
    }

    public final Subject getSubject() {
        return courseInfoData != null ? courseInfoData.getSubjectData() : null;
    }
}
