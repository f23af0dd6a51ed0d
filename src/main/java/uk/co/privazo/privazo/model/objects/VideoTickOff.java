/*
 * Result of ticking off a video: user and video ids, plus a final status that the no-arg
 * constructor initialises to not_started.
 */
package uk.co.privazo.privazo.model.objects;

import com.google.gson.annotations.SerializedName;

public final class VideoTickOff {
    @SerializedName("user_id")
    private Integer userId;
    @SerializedName("video_id")
    private Integer videoId;
    private final String status;

    public VideoTickOff() {
        status = "not_started";
    }

    public final String getStatus() {
        return status;
    }

    public final Integer getVideoId() {
        return videoId;
    }
}
