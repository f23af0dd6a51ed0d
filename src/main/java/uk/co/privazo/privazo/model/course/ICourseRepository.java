/*
 * Asynchronous course lookups keyed by subject id or course id. Every method returns nothing and
 * passes its result to the supplied ApiCallback.
 */
package uk.co.privazo.privazo.model.course;

import java.util.List;

import uk.co.privazo.privazo.model.objects.CoursePaymentResponse;
import uk.co.privazo.privazo.model.objects.Material;
import uk.co.privazo.privazo.model.objects.courses.Course;
import uk.co.privazo.privazo.model.retrofit.ApiCallback;

public interface ICourseRepository {
    void getCoursesOfSubject(int subjectId, ApiCallback<List<Course>> callback);

    void getCourseMaterials(int courseId, ApiCallback<List<Material>> callback);

    void getCoursesMeOfSubject(int subjectId, ApiCallback<List<Course>> callback);

    /**
     * Unlike the list lookups, the paid-courses call yields a CoursePaymentResponse wrapper, and
     * callers take the list from its getCourses.
     */
    void getCoursesPaymented(int subjectId, ApiCallback<CoursePaymentResponse> callback);
}
