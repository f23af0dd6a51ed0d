/*
 * Builds the JSON body that posts activity on a video tag: callers set the tag id and start
 * percent, then Gson writes them under snake_case keys.
 */
package uk.co.privazo.privazo.model.objects.video;

import com.google.gson.annotations.SerializedName;

public final class PostTagActivityRequest {

    @SerializedName("video_tag_id")
    private int videoTagId;

    /**
     * Both fields are primitives, so a request that is never set sends 0 for each.
     */
    @SerializedName("start_percent")
    private double startPercent;

    public final int getVideoTagId() {
        return this.videoTagId;
    }

    public final void setVideoTagId(int videoTagId) {
        this.videoTagId = videoTagId;
    }

    public final double getStartPercent() {
        return this.startPercent;
    }

    public final void setStartPercent(double startPercent) {
        this.startPercent = startPercent;
    }
}
