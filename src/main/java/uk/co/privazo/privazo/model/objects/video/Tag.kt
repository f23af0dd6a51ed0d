/*
 * Gson model of one tag on a video: a time segment from startTime up to endTime plus the user's
 * watch activities inside it. Playback positions go through onPutTagActivity, which adds a new
 * TagActivity or moves a known one's end percent forward, marking it "not_send".
 * tagActivitiesNotSend then collects those records for upload, stamping each with the tag length.
 * A tag counts as completed by server state or 100 percent.
 */
package uk.co.privazo.privazo.model.objects.video

import com.google.gson.annotations.SerializedName

class Tag {
    @SerializedName("id")
    var id: Int? = null
        private set

    @SerializedName("activities")
    private var activityList: ArrayList<TagActivity>? = null

    /**
     * @return An {@link ArrayList} of {@link TagActivity}
     */
    val activities: ArrayList<TagActivity>
        get() {
            // The list is created lazily and stored, so callers never get null when JSON had no
            // "activities", and later adds persist.
            if (activityList == null) activityList = ArrayList()
            return activityList as ArrayList<TagActivity>
        }

    @SerializedName("start_time")
    var startTime: Double = 0.0
        private set

    @SerializedName("name")
    val name: String? = ""

    @SerializedName("end_time")
    var endTime: Double = 0.0
        private set

    @SerializedName("start_percent")
    private val startPercent: Double? = null

    @SerializedName("end_percent")
    private val endPercent: Double? = null

    @SerializedName("percentage_complete")
    private val percentageComplete: Int? = null

    @SerializedName("state")
    private val state = "not_started"

    @SerializedName("video_tag_id")
    var videoTagId: Int? = null
        private set

    fun isCompletedTag(): Boolean {
        return state == "completed" || percentageComplete == 100
    }

    /**
     * @param percent on Progress bar
     * @return time within the tag at the given percent
     */
    fun getEndTimeByPercent(percent: Float): Double {
        // Linear interpolation: start 10, end 30 and percent 25 give 10 + 0.25 * 20 = 15.0.
        return startTime + percent / 100 * (endTime - startTime)
    }

    fun getPercentTagByDuration(time: Double): Double {
        // At or past the end the tag is full. Before the start, the negative result is clamped to
        // 0. With start 10 and end 30, time 15 gives 25.0 and time 5 gives 0.0.
        if (time >= endTime) return 100.0
        val percent = (time - startTime) / (endTime - startTime) * 100
        return if (percent < 0) 0.0
        else percent
    }

    /**
     * @param tagActivity item from data server
     * @param time        current position video
     */
    fun onPutTagActivity(tagActivity: TagActivity, time: Double) {
        // Activities for another tag are dropped, as are positions outside the tag, except exactly
        // endTime, which isDurationInVideoTag excludes.
        if (tagActivity.videoTagId != videoTagId) return
        if (!isDurationInVideoTag(time) && time != endTime && time != startTime) return
        var existingActivity: TagActivity? = null
        for (activity in activities) {
            if (activity.id == tagActivity.id) {
                existingActivity = activity
                break
            }
        }
        if (existingActivity != null) {
            // The end percent only moves forward, so a smaller value after a backward seek leaves
            // the stored record unchanged. The incoming object itself is discarded in this branch.
            val endDurationTagPercent = getPercentTagByDuration(time)
            // Just take latest data, After user seek time.
            if (existingActivity.tagEndPercent <= endDurationTagPercent) {
                existingActivity.endPercent = endDurationTagPercent
                existingActivity.status = "not_send"
            }
        } else {
            // A new activity is kept as received, with its own start and end percent.
            tagActivity.status = "not_send"
            activities.add(tagActivity)
        }
    }

    /**
     * @return list TagActivity which have not yet been sent to server.
     */
    val tagActivitiesNotSend: List<TagActivity>
        get() {
            val notSent = activities.filter {
                it.status == "not_send"
            }
            // map changes the stored objects themselves, so durationVideoTag is also set on the
            // entries inside activities.
            return notSent.map { activity ->
                activity.durationVideoTag = durationTag
                activity
            }
        }


    /**
     * @param percent is current progress video
     * @return TagActivity if seconds are listened to, otherwise null
     */
    fun getExistTagActivity(percent: Double): TagActivity? {
        for (activity in activities) {
            // Returns the first activity whose range holds percent, with both bounds inclusive.
            if (activity.tagStartPercent <= percent && percent <= activity.tagEndPercent)
                return activity
        }
        return null
    }

    fun isDurationInVideoTag(time: Double): Boolean {
        // The interval is half-open, so a time equal to endTime is outside.
        return time >= startTime && time < endTime
    }

    val rangePercent: Double
        get() {
            // Gives 0.0 when either server percent is missing.
            return if (startPercent == null || endPercent == null) 0.0
            else endPercent - startPercent
        }

    val durationTag: Double
        get() {
            return endTime - startTime
        }
}
