/*
 * Drip properties of an opened course, filled one field at a time through setters; it has no
 * getters, as Gson reads the fields directly.
 */
package uk.co.privazo.privazo.model.tracking;

import com.google.gson.annotations.SerializedName;

/**
 * The course the user opened.
 */
public final class PropertiesViewCourse extends BaseProperties {

    /**
     * setCourseInfo is not overridden, so assigning courseInfo leaves these fields unset; each
     * must be set through its own setter.
     */
    @SerializedName("courseId")
    private Integer courseId;

    @SerializedName("courseCode")
    private String courseCode;

    @SerializedName("courseTitle")
    private String courseTitle;

    @SerializedName("subject")
    private String subject;

    @SerializedName("discipline")
    private String discipline;

    @SerializedName("qualification")
    private String qualification;

    @SerializedName("examBoard")
    private String examBoard;

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setDiscipline(String discipline) {
        this.discipline = discipline;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public void setExamBoard(String examBoard) {
        this.examBoard = examBoard;
    }

    /**
     * Reports as "View course"; any field never set stays null in the object.
     */
    @Override
    public String getAction() {
        return DripEvent.VIEW_COURSE.getNameEvent();
    }
}
