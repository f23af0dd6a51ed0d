/*
 * Course intro video entry. URL and thumbnail map from the intro_video keys, and the getters
 * supply fallbacks when the title or id is absent.
 */
package uk.co.privazo.privazo.model.objects.courses;

import com.google.gson.annotations.SerializedName;

public final class IntroVideo implements IModule {

    @SerializedName("intro_video")
    private String introVideo;

    @SerializedName("intro_video_thumb")
    private String introVideoThumb;

    private String introVideoTile;

    private Integer videoId;

    public final String getIntroVideo() {
        return introVideo;
    }

    public final void setIntroVideo(String introVideo) {
        this.introVideo = introVideo;
    }

    public final void setIntroVideoThumb(String introVideoThumb) {
        this.introVideoThumb = introVideoThumb;
    }

    /**
     * A null title falls back to the fixed label Course Introduction.
     */
    public String getModuleTitle() {
        return introVideoTile == null ? "Course Introduction" : introVideoTile;
    }

    /**
     * A missing videoId yields -1, so callers can compare an int without checking for null.
     */
    public int getId() {
        return videoId != null ? videoId : -1;
    }

}
