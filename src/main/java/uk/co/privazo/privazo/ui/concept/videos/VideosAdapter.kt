/*
 * Shows a mixed list of lesson videos, quizzes and a placement-quiz entry, picking a row layout
 * per item and passing taps to a listener. getItemViewType sorts each element into one of three
 * view types, and onCreateViewHolder inflates the matching inner holder. Each holder reads the
 * adapter's shared access flags (hasCoursePurchased, hasSubjectSubscribed, subscribedOrder) at
 * bind time to decide locking, dimming and checkbox clickability, so the owner should set them
 * before binding rows. The update methods find a Video by id in elements, change it in place and
 * call notifyItemChanged, so only that row is rebound.
 */
package uk.co.privazo.privazo.ui.concept.videos

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.BaseVideoItem
import uk.co.privazo.privazo.model.objects.TakePlacementQuiz
import uk.co.privazo.privazo.model.objects.Video
import uk.co.privazo.privazo.model.objects.VideoTickOff
import uk.co.privazo.privazo.ui.common.BaseRecyclerAdapter
import uk.co.privazo.privazo.ui.common.BaseViewHolder
import uk.co.privazo.privazo.ui.common.DialogUtils
import uk.co.privazo.privazo.widget.MyProgressBar

/**
 * Items come from the base adapter's elements and getElement. The holders are inner classes, so
 * they read the adapter's current flags and listener each time they bind or handle a click.
 */
class VideosAdapter(context: Context) :
    BaseRecyclerAdapter<BaseVideoItem, BaseViewHolder>(context) {
    /**
     * Every callback is invoked with ?., so taps do nothing while this is null.
     */
    var onVideoClickListener: OnVideoClickListener? = null
    /**
     * Used only by quiz rows: a paid quiz unlocks only with a purchase or subscription and a value
     * above 2. For example, a subscriber with value 2 still sees paid quizzes locked.
     */
    var subscribedOrder = 0
    /**
     * Either this or hasSubjectSubscribed unlocks paid items. Changing a flag does not rebind rows
     * by itself; the owner must notify the adapter.
     */
    var hasCoursePurchased = false
    var hasSubjectSubscribed = false

    /**
     * The view type comes from getItemViewType, so the two methods must agree on the constants.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            VIEW_TYPE_QUIZ -> QuizItemViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_quiz, parent, false)
            )
            VIEW_TYPE_TAKE_QUIZ -> TakeQuizViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_take_placment_quiz, parent, false)
            )
            else -> VideoViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_video, parent, false)
            )
        }
    }

    /**
     * Does a linear search for the first Video whose id matches. It copies only the status and
     * then stops. If no id matches, nothing changes.
     */
    fun tickOffDoneVideo(videoTickOff: VideoTickOff) {
        for ((i, baseVideoItem) in elements.withIndex()) {
            if (baseVideoItem is Video) {
                if (baseVideoItem.id == videoTickOff.videoId) {
                    baseVideoItem.status = videoTickOff.status
                    notifyItemChanged(i)
                    break
                }
            }
        }
    }

    /**
     * Leaves the data as it is and only rebinds the row. The checkbox is then reset from the
     * stored status, which undoes a tick the user made but that was never recorded. Positions that
     * do not hold a Video are ignored.
     */
    fun unCheckTickOffVideo(videoPosition: Int) {
        if (getElement(videoPosition) is Video) {
            notifyItemChanged(videoPosition)
        }
    }

    /**
     * The order of checks matters: the placement entry is checked first, and a Video with a
     * non-null quizId gets a quiz row.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getElement(position)
        if (item is TakePlacementQuiz) {
            return VIEW_TYPE_TAKE_QUIZ
        }
        return if (item is Video && item.quizId != null) VIEW_TYPE_QUIZ else VIEW_TYPE_VIDEO
    }

    /**
     * The passed Video may be a different instance with the same id. Its download fields are
     * copied onto the listed item so the row shows the new progress.
     */
    fun setDownLoadProgress(video: Video) {
        for ((i, baseVideoItem) in elements.withIndex()) {
            if (baseVideoItem is Video) {
                if (baseVideoItem.id == video.id) {
                    baseVideoItem.downloaded = video.downloaded
                    baseVideoItem.totalSize = video.totalSize
                    baseVideoItem.destinationPathVideo = video.destinationPathVideo
                    notifyItemChanged(i)
                    break
                }
            }
        }
    }

    /**
     * Sets the flag on the matching listed Video and rebinds that row, so the next bind reads the
     * Video's updated state.
     */
    fun setDownloadClicked(id: Int) {
        for ((i, videoItem) in elements.withIndex()) {
            if (videoItem is Video) {
                if (videoItem.id == id) {
                    videoItem.setDownloadClicked(true)
                    notifyItemChanged(i)
                    break
                }
            }
        }
    }

    /**
     * Compares ids across every element, not only Videos, and swaps the passed object into the
     * first match through updateItem.
     */
    fun notifyVideoRemoved(video: Video) {
        for ((i, videoItem) in elements.withIndex()) {
            if (videoItem.id == video.id) {
                updateItem(i, video)
                break
            }
        }
    }

    /**
     * Row for a plain video, with tick-off, play and download or delete controls.
     */
    inner class VideoViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val mTitleVideo: TextView = itemView.findViewById(R.id.tvTitleVideo)
        private val mTimeDuration: TextView = itemView.findViewById(R.id.tvTimeDuration)
        private val mCbTickVideo: CheckBox = itemView.findViewById(R.id.cbTickVideo)
        private val mFrDownLoad: FrameLayout = itemView.findViewById(R.id.frameDownload)
        private val mImgDownloadState: ImageView = itemView.findViewById(R.id.imgDownload)
        private val mImgPlay: ImageView = itemView.findViewById(R.id.imgPlay)
        private val mCtCardVideo: ConstraintLayout = itemView.findViewById(R.id.ctCardVideo)
        private val mCardVideo: CardView = itemView.findViewById(R.id.cardVideo)
        private val mProgressDownload: MyProgressBar = itemView.findViewById(R.id.progressDownLoading)
        private val mProgressLoading: ProgressBar = itemView.findViewById(R.id.progressLoading)
        /**
         * The current adapterPosition is read at click time, so the click goes to the item that
         * sits there now.
         */
        override fun onItemClick(v: View) {
            val item = getElement(adapterPosition)
            if (item != null) {
                val video = item as Video
                onVideoClickListener?.onVideosClick(video)
            }
        }

        /**
         * Every branch sets alpha, visibility and resources explicitly, because recycled views
         * keep whatever the previous item left on them.
         */
        override fun onBind() {
            val item = getElement(adapterPosition)
            if (item != null) {
                val video = item as Video
                mTitleVideo.text = video.name
                mTimeDuration.text = video.getDurationTitle()
                mCbTickVideo.isChecked = video.status == VIDEO_STATUS_DONE
                // A done video is never clickable, so it cannot be unticked here. A paid video
                // with no purchase or subscription is also not clickable; a free one is clickable
                // until it is done.
                mCbTickVideo.isClickable =
                    (video.status != VIDEO_STATUS_DONE && (hasCoursePurchased || hasSubjectSubscribed || video.access != ITEM_ACCESS_PAID))
                // Status strings are compared with the companion constants, and any other value,
                // including null, gets the gray style.
                when (video.status) {
                    VIDEO_STATUS_DONE -> {
                        mImgPlay.setImageResource(R.drawable.ic_play_green)
                        mCbTickVideo.setButtonDrawable(R.drawable.bg_checkbox_green)
                        mCtCardVideo.setBackgroundResource(R.drawable.bg_conner_shadow_green)
                        mCardVideo.setCardBackgroundColor(
                            ContextCompat.getColor(
                                mContext, R.color.colorBackgroundVideoGreen
                            )
                        )
                    }
                    VIDEO_STATUS_PROGRESS -> {
                        mImgPlay.setImageResource(R.drawable.ic_play_orange)
                        mCbTickVideo.setButtonDrawable(R.drawable.bg_checkbox_orange)
                        mCtCardVideo.setBackgroundResource(R.drawable.bg_conner_shadow_orange)
                        mCardVideo.setCardBackgroundColor(
                            ContextCompat.getColor(
                                mContext, R.color.colorBackgroundVideoOrange
                            )
                        )
                    }
                    else -> {
                        mImgPlay.setImageResource(R.drawable.ic_play_drak)
                        mCbTickVideo.setButtonDrawable(R.drawable.bg_checkbox_gray)
                        mCtCardVideo.setBackgroundResource(R.drawable.bg_conner_shadow_gray)
                        mCardVideo.setCardBackgroundColor(
                            ContextCompat.getColor(
                                mContext, R.color.colorBackgroundVideoGray
                            )
                        )
                    }
                }

                //Show lock download
                if (!hasCoursePurchased && !hasSubjectSubscribed && video.access == ITEM_ACCESS_PAID) {
                    // Locked rows show a lock in place of the download icon and return early. The
                    // download state below is then never applied, and the whole row is dimmed to
                    // half opacity.
                    mImgDownloadState.setImageResource(R.drawable.ic_lock_black)
                    mImgDownloadState.visibility = View.VISIBLE
                    mProgressLoading.visibility = View.GONE
                    mProgressDownload.visibility = View.GONE
                    mFrDownLoad.isEnabled = false
                    itemView.alpha = 0.5f
                    return
                }

                //Show normal case
                itemView.alpha = 1f
                // Resetting alpha and enabling the frame here undoes a locked state left over from
                // a recycled row.
                mFrDownLoad.isEnabled = true
                mImgDownloadState.setImageResource(R.drawable.bg_icon_download)
                mImgDownloadState.isActivated = video.isDownloadDone
                // The Video decides whether a download can start. A finished download is forced
                // clickable so the user can tap it to delete.
                mFrDownLoad.isClickable = video.canClickDownload()
                if (video.isDownloadDone) mFrDownLoad.isClickable = true
                // Only one of spinner, progress bar and icon is visible: the spinner while the
                // download is starting, the bar while it is running, and the icon otherwise.
                if (video.isShowLoadingDownload) {
                    mProgressLoading.visibility = View.VISIBLE
                    mImgDownloadState.visibility = View.GONE
                    mProgressDownload.visibility = View.GONE
                } else {
                    mProgressLoading.visibility = View.GONE
                    if (video.isOnDownloading) {
                        // toInt truncates the percentage, so 42.9 shows as 42.
                        mProgressDownload.upProgress(video.percentDownloaded.toInt())
                        mProgressDownload.visibility = View.VISIBLE
                        mImgDownloadState.visibility = View.GONE
                    } else {
                        mImgDownloadState.visibility = View.VISIBLE
                        mProgressDownload.visibility = View.GONE
                    }
                }
            }
        }

        /**
         * Listeners are attached once per holder and look up the item at click time, not at bind
         * time.
         */
        init {
            mCbTickVideo.setOnClickListener {
                val video = getElement(adapterPosition) as Video
                // A null id is sent as -1.
                onVideoClickListener?.onRequestTickOffVideo(
                    adapterPosition,
                    video.id ?: -1
                )
            }
            mFrDownLoad.setOnClickListener {
                val video = getElement(
                    adapterPosition
                ) as Video
                // A downloaded video asks for confirmation first, and the delete callback fires
                // only on confirm. Otherwise the tap requests a download.
                if (video.isDownloadDone) {
                    DialogUtils.showAlertDialog(mContext,
                        null,
                        mContext.getString(R.string.delete_video_message),
                        object : DialogUtils.OnListener {
                            override fun onConfirmClick() {
                                onVideoClickListener?.onDeleteVideoClick(
                                    video
                                )
                            }
                        },
                        null)
                } else {
                    onVideoClickListener?.onDownloadVideoClicked(
                        video
                    )
                }
            }
        }
    }

    /**
     * Row for a Video that carries a quizId. It has no download controls and uses quiz icons.
     */
    inner class QuizItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val mTitleVideo: TextView = itemView.findViewById(R.id.tvTitleVideo)
        private val mCbTickVideo: CheckBox = itemView.findViewById(R.id.cbTickVideo)
        private val mImgLock: ImageView = itemView.findViewById(R.id.imgLock)
        private val mImgPlay: ImageView = itemView.findViewById(R.id.imgPlay)
        private val mCtCardVideo: ConstraintLayout = itemView.findViewById(R.id.ctCardVideo)
        private val mCardVideo: CardView = itemView.findViewById(R.id.cardVideo)
        override fun onItemClick(v: View) {
            val item = getElement(adapterPosition)
            if (item != null) {
                val quiz = item as Video
                onVideoClickListener?.onQuizClick(quiz)
            }
        }

        override fun onBind() {
            val item = getElement(adapterPosition)
            if (item != null) {
                val quiz = item as Video
                mTitleVideo.text = quiz.name
                mCbTickVideo.isChecked = quiz.status == VIDEO_STATUS_DONE
                // Unlike video rows, a done quiz can still be clicked. A paid quiz needs a
                // purchase or subscription and subscribedOrder above 2: a subscriber with value 3
                // can tick it, one with 2 cannot.
                mCbTickVideo.isClickable = (((hasCoursePurchased || hasSubjectSubscribed) && subscribedOrder > 2)
                        || quiz.access != ITEM_ACCESS_PAID)
                when (quiz.status) {
                    VIDEO_STATUS_DONE -> {
                        mImgPlay.setImageResource(R.drawable.ic_quiz_done)
                        mCbTickVideo.setButtonDrawable(R.drawable.bg_checkbox_green)
                        mCtCardVideo.setBackgroundResource(R.drawable.bg_conner_shadow_green)
                        mCardVideo.setCardBackgroundColor(
                            ContextCompat.getColor(
                                mContext, R.color.colorBackgroundVideoGreen
                            )
                        )
                    }
                    VIDEO_STATUS_PROGRESS -> {
                        mImgPlay.setImageResource(R.drawable.ic_quiz_progress)
                        mCbTickVideo.setButtonDrawable(R.drawable.bg_checkbox_orange)
                        mCtCardVideo.setBackgroundResource(R.drawable.bg_conner_shadow_orange)
                        mCardVideo.setCardBackgroundColor(
                            ContextCompat.getColor(
                                mContext, R.color.colorBackgroundVideoOrange
                            )
                        )
                    }
                    else -> {
                        mImgPlay.setImageResource(R.drawable.ic_quiz_not_started)
                        mCbTickVideo.setButtonDrawable(R.drawable.bg_checkbox_gray)
                        mCtCardVideo.setBackgroundResource(R.drawable.bg_conner_shadow_gray)
                        mCardVideo.setCardBackgroundColor(
                            ContextCompat.getColor(
                                mContext, R.color.colorBackgroundVideoGray
                            )
                        )
                    }
                }
                // && binds tighter than ||, so a paid quiz locks when there is neither a purchase
                // nor a subscription, or when subscribedOrder is 2 or less. A free quiz is never
                // locked.
                if ((!hasCoursePurchased && !hasSubjectSubscribed || subscribedOrder <= 2) && quiz.access == ITEM_ACCESS_PAID) {
                    itemView.alpha = 0.5f
                    mImgLock.visibility = View.VISIBLE
                    mImgLock.setImageResource(R.drawable.ic_lock_black)
                } else {
                    itemView.alpha = 1f
                    mImgLock.visibility = View.GONE
                }
            }
        }

        init {
            mCbTickVideo.setOnClickListener {
                val quiz = getElement(adapterPosition) as Video
                onVideoClickListener?.onRequestTickOffVideo(
                    adapterPosition,
                    quiz.id ?: -1
                )
            }
        }
    }

    /**
     * Static placement-quiz entry. There is nothing to bind, and a tap only notifies the listener.
     */
    inner class TakeQuizViewHolder(itemView: View) : BaseViewHolder(
        itemView
    ) {
        override fun onBind() {}
        override fun onItemClick(v: View) {
            onVideoClickListener?.onTakePlacementQuizClick()
        }
    }

    /**
     * Callbacks that the hosting screen implements. Positions and Videos are passed as they were
     * at click time.
     */
    interface OnVideoClickListener {
        fun onTakePlacementQuizClick()
        fun onQuizClick(quiz: Video)
        fun onVideosClick(video: Video)
        fun onRequestTickOffVideo(videoPosition: Int, videoId: Int)
        fun onDownloadVideoClicked(video: Video)
        fun onDeleteVideoClick(video: Video)
    }

    /**
     * The status and access strings must match the values stored in Video fields exactly, because
     * they are compared with ==.
     */
    companion object {
        private const val VIEW_TYPE_VIDEO = 0
        private const val VIEW_TYPE_TAKE_QUIZ = 1
        private const val VIEW_TYPE_QUIZ = 2
        private const val VIDEO_STATUS_DONE = "done"
        private const val VIDEO_STATUS_PROGRESS = "progress"
        private const val ITEM_ACCESS_PAID = "paid"
    }
}
