/*
 * Describes one media file from JSON by its URL, byte size, content type and pixel dimensions;
 * only the first three have getters.
 */
package uk.co.privazo.privazo.model.objects.video;

import com.google.gson.annotations.SerializedName;

public final class Asset {

    @SerializedName("url")
    private String url;
    /**
     * A primitive int, so it reads as 0 when the JSON leaves it out.
     */
    @SerializedName("fileSize")
    private int fileSize;
    @SerializedName("contentType")
    private String contentType;
    @SerializedName("type")
    private String type;
    /**
     * Boxed, unlike fileSize, so a missing width or height stays null.
     */
    @SerializedName("width")
    private Integer width;

    @SerializedName("height")
    private Integer height;

    public final String getUrl() {
        return this.url;
    }

    public final int getFileSize() {
        return this.fileSize;
    }

    public final String getContentType() {
        return this.contentType;
    }
}
