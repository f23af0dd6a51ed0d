/*
 * Gson-mapped wrapper for the paid-courses response: the data array becomes the course list, and
 * totalCount arrives as a string, not a number.
 */
package uk.co.privazo.privazo.model.objects;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class CoursePaymentResponse {
    @SerializedName("data")
    private List<CoursePaymented> courses;
    @SerializedName("totalCount")
    private String totalCount;

    public final List<CoursePaymented> getCourses() {
        return courses;
    }

}
