package uk.co.privazo.privazo.model.objects.video

import com.google.gson.annotations.SerializedName

class TagActivity : ITagActivity {
	@SerializedName("id")
	var id = -1

	@SerializedName("start_percent")
	var startPercent: Double? = null

	@SerializedName("end_percent")
	var endPercent: Double? = null

	@SerializedName("video_tag_id")
	var videoTagId: Int? = null

	@SerializedName("user_id")
	var userId: Int? = null

	@SerializedName("createdAt")
	private var createdAt: String? = null

	@SerializedName("updatedAt")
	private var updatedAt: String? = null

	@SerializedName("accessed")
	private var accessed: String? = null

	@SerializedName("source")
	private val source = "android 3.8.7"

	var status = "sent"

	var videoId: Int? = null

	/**
	 * This is filled from Tag.durationTag when unsent activities are collected; while it is 0,
	 * durationPercent is 0. Example: 20 to 70 percent of a 60-second tag gives 30 seconds.
	 */
	var durationVideoTag: Double = 0.0

	val tagVideoId: Int
		get() = videoTagId ?: 0

	override val tagStartPercent: Double
		get() = startPercent ?: 0.0

	override val tagEndPercent: Double
		get() = endPercent ?: 0.0

	// Part of durationVideoTag covered by this activity.
	val durationPercent: Double
		get() = (tagEndPercent * durationVideoTag - tagStartPercent * durationVideoTag) / 100
}
