/*
 * User account model readable by both Gson and Moshi: each snake_case key and the SubjectBlocks
 * key is declared twice, once per library. Profile data is reached through getProfile, and getYear
 * turns the optional profile year into a non-null string.
 */
package uk.co.privazo.privazo.model.objects;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

import java.util.List;

import uk.co.privazo.privazo.model.objects.subcriptions.SubjectBlockNew;

public final class User {

    /**
     * id, name, email and profile carry no annotations, so both libraries match them by field
     * name.
     */
    private Integer id;

    private String name;

    private String email;

    @SerializedName("replacement_ignore")
    @Json(name = "replacement_ignore")
    private boolean replacementIgnore;

    @SerializedName("motivation_id")
    @Json(name = "motivation_id")
    private Integer motivationId;

    @SerializedName("ip_count")
    @Json(name = "ip_count")
    private Integer ipCount;

    @SerializedName("goal_id")
    @Json(name = "goal_id")
    private String goalId;

    private Profile profile;

    @SerializedName("login_count")
    @Json(name = "login_count")
    private Integer loginCount;

    @SerializedName("view_count")
    @Json(name = "view_count")
    private Integer viewCount;

    @SerializedName("purchase_count")
    @Json(name = "purchase_count")
    private Integer purchaseCount;

    /**
     * The key is capitalised SubjectBlocks and is matched exactly as spelled.
     */
    @SerializedName("SubjectBlocks")
    @Json(name = "SubjectBlocks")
    private List<SubjectBlockNew> subjectBlocks;


    public final Integer getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final String getEmail() {
        return email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final List<SubjectBlockNew> getSubjectBlocks() {
        return subjectBlocks;
    }

    public final Profile getProfile() {
        return profile;
    }

    public final void setProfile(Profile profile) {
        this.profile = profile;
    }

    /**
     * Returns the profile's year, or an empty string when either the profile or its year is null,
     * so callers never receive null.
     */
    public final String getYear() {
        if (profile != null) {
            final String profileYear = profile.getYear();
            if (profileYear != null) {
                return profileYear;
            }
        }

        return "";
    }

}
