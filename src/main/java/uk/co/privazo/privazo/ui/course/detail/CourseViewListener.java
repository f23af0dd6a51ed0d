/*
 * Callback interface for a course screen: one call delivers a newly loaded course, the other its
 * modules.
 */
package uk.co.privazo.privazo.ui.course.detail;

import java.util.List;

import uk.co.privazo.privazo.model.objects.courses.Course;
import uk.co.privazo.privazo.model.objects.courses.IModule;

public interface CourseViewListener {
    void onNewCourseLoaded(Course course);

    void onModulesLoaded(List<? extends IModule> modules);
}
