/*
 * Drip properties of the delete-account event: id, email and name, filled through the setters and
 * written by Gson under their SerializedName keys.
 */
package uk.co.privazo.privazo.model.tracking;

import com.google.gson.annotations.SerializedName;

/**
 * The account the user deleted.
 */
public final class PropertiesDeleteAccount extends BaseProperties {

    @SerializedName("id")
    private Integer id;

    @SerializedName("email")
    private String email;

    @SerializedName("name")
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Fixes the action to "Delete account"; setCourseInfo keeps the base's empty body, so course
     * info adds nothing here.
     */
    @Override
    public String getAction() {
        return DripEvent.DELETE_ACCOUNT.getNameEvent();
    }
}
