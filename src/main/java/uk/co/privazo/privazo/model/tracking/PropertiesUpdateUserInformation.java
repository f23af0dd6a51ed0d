/*
 * Drip properties of a saved profile: user type, school, year and position, all strings, each
 * written by Gson under its SerializedName key.
 */
package uk.co.privazo.privazo.model.tracking;

import com.google.gson.annotations.SerializedName;

/**
 * The profile the user saved.
 */
public final class PropertiesUpdateUserInformation extends BaseProperties {

    @SerializedName("userType")
    private String userType;

    @SerializedName("school")
    private String school;

    /**
     * Year is held as text, not a number, so the caller passes it already in the form to be sent.
     */
    @SerializedName("year")
    private String year;

    @SerializedName("position")
    private String position;

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Reports as "Update user information"; course info is ignored, since setCourseInfo keeps the
     * base's empty body.
     */
    @Override
    public String getAction() {
        return DripEvent.UPDATE_USER_INFORMATION.getNameEvent();
    }
}
