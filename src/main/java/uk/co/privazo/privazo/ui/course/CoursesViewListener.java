/*
 * Callback interface through which a loaded list of courses reaches its receiver.
 */
package uk.co.privazo.privazo.ui.course;

import java.util.List;

import uk.co.privazo.privazo.model.objects.courses.Course;

public interface CoursesViewListener {
    void onCourses(List<Course> courses);
}
