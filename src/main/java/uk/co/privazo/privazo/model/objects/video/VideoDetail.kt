/*
 * Gson model of video metadata. Its one public member, videoUrl, picks the largest "video/mp4"
 * asset by file size and rewrites that asset's URL to the https and "embed-ssl" form. It returns
 * an empty string when nothing qualifies.
 */
package uk.co.privazo.privazo.model.objects.video

import com.google.gson.annotations.SerializedName

class VideoDetail {
    @SerializedName("id")
    private var id: Int? = null

    @SerializedName("hashed_id")
    private var hashedId: String? = null

    @SerializedName("name")
    private val name = ""

    @SerializedName("description")
    private var description: String? = null

    @SerializedName("type")
    private var type: String? = null

    @SerializedName("duration")
    private var duration: Double? = null

    @SerializedName("status")
    private var status: String? = null

    @SerializedName("progress")
    private var progress: Int? = null

    @SerializedName("thumbnail")
    private var thumbnail: Thumbnail? = null

    @SerializedName("created")
    private var created: String? = null

    @SerializedName("updated")
    private var updated: String? = null

    @SerializedName("embedCode")
    private var embedCode: String? = null

    @SerializedName("assets")
    private var assets: List<Asset>? = null

    @SerializedName("project")
    private var project: Project? = null

    val videoUrl: String
        get() {
            var videoAsset: Asset? = null
            val videos = assets?.filter {
                it.contentType == "video/mp4"
            }

            // When assets is null, videos?.forEach yields null and the elvis returns "". An empty
            // list falls through with videoAsset still null, which also ends in "".
            videos?.forEach {
                if (videoAsset == null) {
                    videoAsset = it
                } else {
                    // Only a strictly larger size replaces the current pick, so sizes 5, 9, 9 keep
                    // the first 9.
                    if (videoAsset?.fileSize!! < it.fileSize) {
                        videoAsset = it
                    }
                }
            } ?: return ""
            // Only the first "http:" (so https stays https) and the first "embed" are replaced. A missing url gives "".
            return videoAsset?.url?.replaceFirst("http:", "https:")?.replaceFirst("embed", "embed-ssl")
                    ?: ""

        }
}
