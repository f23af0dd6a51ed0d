/*
 * Room entity in "tag_activity_table" and Gson model for one stretch of a video tag the user
 * watched. Fields marked @Ignore exist only in JSON and are not stored. status tracks whether the
 * record still needs uploading.
 */
package uk.co.privazo.privazo.model.objects.video

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName

@Entity(tableName = "tag_activity_table")
class TagActivity : ITagActivity {
	@SerializedName("id")
	@PrimaryKey
	var id = -1

	@SerializedName("start_percent")
	@ColumnInfo(name = "start_percent")
	var startPercent: Double? = null

	@SerializedName("end_percent")
	@ColumnInfo(name = "end_percent")
	var endPercent: Double? = null

	@SerializedName("video_tag_id")
	@ColumnInfo(name = "video_tag_id")
	var videoTagId: Int? = null

	@SerializedName("user_id")
	@ColumnInfo(name = "user_id")
	var userId: Int? = null

	@SerializedName("createdAt")
	@Ignore
	private var createdAt: String? = null

	@SerializedName("updatedAt")
	@Ignore
	private var updatedAt: String? = null

	@SerializedName("accessed")
	@Ignore
	private var accessed: String? = null

	@SerializedName("source")
	@Ignore
	private val source = "android 3.8.7"

	/**
	 * Defaults to "sent". Tag sets "not_send" whenever it adds or extends an activity.
	 */
	var status = "sent"

	@ColumnInfo(name = "video_id")
	var videoId: Int? = null

	@Ignore
	var durationVideoTag: Double = 0.0

	val tagVideoId: Int
		get() = videoTagId ?: 0

	/**
	 * Missing percentages read as 0.0. For example, start 20, end 50 and durationVideoTag 40 give
	 * durationPercent (50 * 40 - 20 * 40) / 100 = 12.0.
	 */
	override fun getTagStartPercent(): Double = startPercent ?: 0.0

	override fun getTagEndPercent(): Double = endPercent ?: 0.0

	// Part of durationVideoTag covered by this activity.
	val durationPercent: Double
		get() = (tagEndPercent * durationVideoTag - tagStartPercent * durationVideoTag) / 100
}
