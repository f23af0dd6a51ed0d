/*
 * Shows a video's tags as a horizontal row in a RecyclerView, each row sized by the tag's share of
 * the video and painted by a FrameLayoutTag. setVideoTags stores the status and usable width
 * before handing the list to the base adapter, so it must run before rows bind. A playback
 * position in seconds is matched to the first tag that contains it, and that match drives activity
 * lookups and building upload requests. Taps inside a row go back through TagViewHolder to
 * mOnTagVideoListener as a seek target.
 */
package uk.co.privazo.privazo.ui.video

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.video.PostTagActivityRequest
import uk.co.privazo.privazo.model.objects.video.Tag
import uk.co.privazo.privazo.model.objects.video.TagActivity
import uk.co.privazo.privazo.ui.common.BaseRecyclerAdapter
import uk.co.privazo.privazo.ui.common.BaseViewHolder
import uk.co.privazo.privazo.ui.common.ScreenUtil
import uk.co.privazo.privazo.ui.video.canvas.FrameLayoutTag

class VideoTagAdapter(context: Context) : BaseRecyclerAdapter<Tag, VideoTagAdapter.TagViewHolder>(context) {
    var mOnTagVideoListener: OnTagVideoListener? = null
    private var mVideoStatus: String? = null
    private var mWidth: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val v = LayoutInflater.from(mContext).inflate(R.layout.item_tag_video, parent, false)
        return TagViewHolder(v)
    }

    fun setVideoTags(duration: Int, videoTags: MutableList<Tag>?, status: String?) {
        mVideoStatus = status
        // Subtracts one 1dp step per tag, or one step when the list is null, from the screen
        // width. For example, a 1080px screen with 4 tags and 1dp = 3px gives mWidth 1068.
        mWidth = ScreenUtil.getWidthScreen(mContext) - (videoTags?.size
                ?: 1) * mContext.resources.getDimensionPixelSize(R.dimen.size_1dp)
        setElements(videoTags)
    }

    fun onStartFromVideoTag(id: Int) {
        // Matches on id, so an unknown id does nothing.
        val tagVideo = elements.find { it.id == id }
        tagVideo?.apply {
            mOnTagVideoListener?.onTagClickedSeekToDuration(this.getEndTimeByPercent(0f))
        }
    }

    fun onUpdateDrawTagActivity(tagActivity: TagActivity?, durationVideo: Double) {
        if (tagActivity == null) {
            return
        }

        // Each tag receives the same activity and decides for itself how it applies; the full
        // refresh then redraws every row.
        elements.forEach { it.onPutTagActivity(tagActivity, durationVideo) }
        notifyDataSetChanged()
    }

    fun getPostTagActivityRequest(durationVideo: Double): PostTagActivityRequest? {
        // Only the first tag whose range holds durationVideo is used, and null is returned when
        // none does. A missing videoTagId is sent as 0.
        elements.find { it.isDurationInVideoTag(durationVideo) }?.apply {
            val postTagActivityRequest = PostTagActivityRequest()
            postTagActivityRequest.videoTagId = videoTagId ?: 0
            postTagActivityRequest.startPercent = getPercentTagByDuration(durationVideo)
            return postTagActivityRequest
        }

        return null
    }

    fun getTagActivityExist(duration: Double): TagActivity? {
        val tagVideo = getTagVideoTarget(duration)
        // The percent passed in is the position within the found tag, not within the whole video.
        return tagVideo?.getExistTagActivity(tagVideo.getPercentTagByDuration(duration))
    }

    fun getTagVideoTarget(duration: Double): Tag? {
        return elements.find { it.isDurationInVideoTag(duration) }
    }

    fun getLastTagVideo(): Tag? {
        return if (elements.isNotEmpty()) elements.last() else null
    }

    val tagActivitiesNotSend: MutableList<TagActivity> get() {
        val result = ArrayList<TagActivity>()
        for (tag in elements) {
            // A tag with a null list adds nothing, and the result keeps the tags' order.
            result.addAll(tag.tagActivitiesNotSend ?: ArrayList())
        }
        return result
    }

    interface OnTagVideoListener {
        fun onTagClickedSeekToDuration(durationTarget: Double)
    }

    inner class TagViewHolder(itemView: View) : BaseViewHolder(itemView), FrameLayoutTag.OnTagVideoListener {
        private val mTvTitle: TextView = itemView.findViewById(R.id.tvTagTitle)
        private val mFrameTag: FrameLayoutTag = itemView.findViewById(R.id.frTag)

        init {
            mFrameTag.onTagVideoListener = this
        }

        override fun onPercentClicked(percent: Float) {
            // The listener fires only if a tag exists at this row's current position.
            val tagVideo = getElement(adapterPosition)
            tagVideo?.apply {
                mOnTagVideoListener?.onTagClickedSeekToDuration(this.getEndTimeByPercent(percent))
            }
        }

        override fun onBind() {
            val videoTag = getElement(adapterPosition)
            videoTag?.apply {
                // The row width is rangePercent of mWidth; for example, rangePercent 25 with
                // mWidth 1068 gives 267px.
                itemView.layoutParams.width = (videoTag.rangePercent * mWidth / 100).toInt()
                mTvTitle.text = videoTag.name
                // When the video status is exactly "done", every tag shows as completed whatever
                // its own state.
                if (videoTag.isCompletedTag() || TextUtils.equals(mVideoStatus, "done")) {
                    mFrameTag.onDrawCompletedTag(true)
                } else {
                    // A recycled row may have drawn a completed tag before.
                    mFrameTag.onDrawCompletedTag(false)
                    mFrameTag.onDrawTagActivity(videoTag.activities)
                }
            }
        }
    }
}
