/*
 * Gson record of a user's status on one resource; only the user id, resource id and status string
 * are exposed, while the note, id and timestamps are parsed but have no getter.
 */
package uk.co.privazo.privazo.model.objects.exampack;

import com.google.gson.annotations.SerializedName;

public final class Status {
    @SerializedName("resource_id")
    private Integer resourceId;
    @SerializedName("createdAt")
    private String createdAt;
    @SerializedName("user_id")
    private Integer userId;
    /**
     * Typed as Object, so Gson fills it with whatever JSON shape arrives: a string, number,
     * boolean, map, list or null.
     */
    @SerializedName("note")
    private Object note;
    @SerializedName("updatedAt")
    private String updatedAt;
    @SerializedName("id")
    private Integer id;
    @SerializedName("status")
    private String status;

    public final Integer getUserId() {
        return userId;
    }

    public final Integer getResourceId() {
        return resourceId;
    }

    public final String getStatus() {
        return status;
    }
}
