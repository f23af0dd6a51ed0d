/*
 * Maps a project object from JSON; it exposes no getters, so nothing here reads the values back.
 */
package uk.co.privazo.privazo.model.objects.video;

import com.google.gson.annotations.SerializedName;

public final class Project {

    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;
    @SerializedName("hashed_id")
    private String hashedId;
}
