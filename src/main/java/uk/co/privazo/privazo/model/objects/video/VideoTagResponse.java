/*
 * Maps one video from a JSON response, with its tags and specifications as nested lists; callers
 * read the title, duration, status and both lists.
 */
package uk.co.privazo.privazo.model.objects.video;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class VideoTagResponse {
    @SerializedName("id")
    private Integer id;
    @SerializedName("access")
    private String access;
    @SerializedName("title")
    private String title;
    @SerializedName("topic_id")
    private Integer topicId;
    @SerializedName("duration")
    private Integer duration;
    /**
     * Typed Object, so Gson fills it with whatever JSON shape arrives, such as a map, string or
     * Double.
     */
    @SerializedName("quiz_id")
    private Object quizId;
    @SerializedName("status")
    private String status;
    @SerializedName("createdAt")
    private String createdAt;
    @SerializedName("updatedAt")
    private String updatedAt;
    @SerializedName("about")
    private Object about;
    @SerializedName("number")
    private Integer number;
    @SerializedName("tags")
    private List<Tag> tags;
    /**
     * The JSON key starts with a capital letter, unlike the other keys, and must match the server
     * exactly.
     */
    @SerializedName("Specifications")
    private List<Specification> specifications;

    public final String getTitle() {
        return this.title;
    }

    /**
     * Boxed, so it is null when the response has no duration.
     */
    public final Integer getDuration() {
        return this.duration;
    }

    public final String getStatus() {
        return this.status;
    }

    /**
     * Returns the stored list itself, or null if the key was absent, so callers must check before
     * iterating.
     */
    public final List<Tag> getTags() {
        return this.tags;
    }

    public final List<Specification> getSpecifications() {
        return this.specifications;
    }
}
