/*
 * Quiz tag with an id, a name and a linked video id. The no-arg constructor sets the final name to
 * empty, and video_id maps onto videoId.
 */
package uk.co.privazo.privazo.model.objects;

import com.google.gson.annotations.SerializedName;

public final class QuizTag {

    private int id;

    private final String name;

    @SerializedName("video_id")
    private int videoId;

    public QuizTag() {
        name = "";
    }

    public final int getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final int getVideoId() {
        return videoId;
    }
}
