/*
 * Plays a course video and records which tagged segments of it the viewer watches, as "tag
 * activities". onCreate wires up the player manager, a horizontal tag list and a view model, then
 * either plays the video's local path or asks the view model for a URL. Player callbacks (start,
 * progress, pause, end, seek) drive a single target tag activity held in the view model: progress
 * extends it, and moving into another tag closes it and opens a new one. Pause, end and tag
 * changes post any unsent activities. Full-screen state is kept in the view model, and onCreate
 * reapplies it.
 */
package uk.co.privazo.privazo.ui.video

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.exoplayer2.ui.SimpleExoPlayerView

import java.util.Locale

import kotlin.math.roundToInt

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.CourseInfoData
import uk.co.privazo.privazo.model.objects.Video
import uk.co.privazo.privazo.model.objects.video.Specification
import uk.co.privazo.privazo.model.objects.video.TagActivity
import uk.co.privazo.privazo.model.objects.video.VideoTagResponse
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.model.tracking.AppTracking
import uk.co.privazo.privazo.model.tracking.DripObject
import uk.co.privazo.privazo.model.tracking.PropertiesWatchVideo
import uk.co.privazo.privazo.ui.common.BaseActivity
import uk.co.privazo.privazo.ui.video.player.PlayerManager
import uk.co.privazo.privazo.ui.video.speactificaiton.SpeactificationDialog
import uk.co.privazo.privazo.widget.ViewHeader

/**
 * Implements the view model, player manager and tag adapter listener interfaces, so all three
 * report back into this activity.
 */
@SuppressLint("Registered")
class VideoPlayerActivity : BaseActivity(), OnVideoViewListener, PlayerManager.OnVideoPlayerListener, VideoTagAdapter.OnTagVideoListener {

    /**
     * All three are assigned in onCreate, and the tag adapter and view model are created before
     * any player callback can reach them.
     */
    private lateinit var mVideoTagAdapter: VideoTagAdapter
    private lateinit var mVideoPlayModel: VideoPlayViewModel
    private lateinit var mPlayerManager: PlayerManager

    /**
     * Playback starts at position 0, so the first tag's activity is opened there.
     */
    override fun onVideoStart() {
        onCreateNewTagActivity(0.0)
    }

    /**
     * Pausing only flushes pending activities; the target stays open and progress keeps extending
     * it on resume.
     */
    override fun onVideoPaused(position: Double) {
        mVideoPlayModel.onPostTagActivities(mVideoTagAdapter.tagActivitiesNotSend)
    }

    /**
     * Closes the last tag's activity at that tag's own end time before flushing, so the final
     * segment is recorded up to its end.
     */
    override fun onVideoEnded(position: Double) {
        mVideoTagAdapter.getLastTagVideo()?.run {
            mVideoTagAdapter.onUpdateDrawTagActivity(mVideoPlayModel.mTargetTagActivity, endTime)
        }
        mVideoPlayModel.onPostTagActivities(mVideoTagAdapter.tagActivitiesNotSend)
    }

    /**
     * onCreateNewTagActivity locked updates while the new activity was being created; unlocking
     * here lets progress ticks extend it again.
     */
    override fun onNewTagActivityCreated(tagActivity: TagActivity) {
        mVideoPlayModel.mTargetTagActivity = tagActivity
        mVideoPlayModel.lockUpdateTagActivity(false)
    }

    /**
     * Setting the flag stops onVideoProgress from treating the jump as a normal move into the next
     * tag; the activity is opened at the new position instead.
     */
    override fun onSeekToDuration(position: Double) {
        mPlayerManager.isSeekToDuration = true
        onCreateNewTagActivity(position)
    }

    /**
     * Only moves the player and sets the flag; the tag activity is then handled through the seek
     * and progress callbacks.
     */
    override fun onTagClickedSeekToDuration(position: Double) {
        mPlayerManager.isSeekToDuration = true
        mPlayerManager.seekToDuration(position)
    }

    /**
     * Both positions are mapped to tags, so a change of tag is detected even if a tick skips past
     * a boundary.
     */
    override fun onVideoProgress(position: Double) {
        val lastPlayTagActivity = mVideoTagAdapter.getTagVideoTarget(mVideoPlayModel.mLastDurationPlay)
        val newPlayTagActivity = mVideoTagAdapter.getTagVideoTarget(position)

        // Two null tags count as the same tag. For example, with tags 0–30 and 30–60, a last tick
        // at 29.5 and a new one at 30.5 close the first activity at 30, open one at 30 and post.
        if (newPlayTagActivity?.videoTagId != lastPlayTagActivity?.videoTagId &&
                !mPlayerManager.isSeekToDuration) {
            //=>Update last tag activity.
            lastPlayTagActivity?.run {
                mVideoTagAdapter.onUpdateDrawTagActivity(mVideoPlayModel.mTargetTagActivity, endTime)
            }
            //=>Create new tag activity.
            newPlayTagActivity?.run {
                onCreateNewTagActivity(startTime)
            }
            mVideoTagAdapter.notifyDataSetChanged()
            mVideoPlayModel.onPostTagActivities(mVideoTagAdapter.tagActivitiesNotSend)
        } else if (mVideoPlayModel.isUnlockUpdateTagActivity()) {
            //=>Update new tag activity.
            mVideoTagAdapter.onUpdateDrawTagActivity(mVideoPlayModel.mTargetTagActivity, position)
        }

        // Example: a seek from 10 (tag A) to 50 (tag B) makes the first tick compare A with B,
        // with the flag still set. That tick stores 50, so the next tick at 51 compares B with B
        // and clears the flag.
        if (newPlayTagActivity?.videoTagId == lastPlayTagActivity?.videoTagId && mPlayerManager.isSeekToDuration) {
            mPlayerManager.isSeekToDuration = false
        }
        // Stored so that the next tick can compare tags.
        mVideoPlayModel.mLastDurationPlay = position
    }

    /**
     * Locks first so progress ticks cannot write into the old target while the new one is
     * resolved. An existing activity is reused at once; otherwise the view model creates one, and
     * onNewTagActivityCreated unlocks.
     */
    private fun onCreateNewTagActivity(position: Double) {
        mVideoPlayModel.lockUpdateTagActivity(true)
        val tagExist = mVideoTagAdapter.getTagActivityExist(position)
        tagExist?.run {
            mVideoPlayModel.mTargetTagActivity = this
            mVideoPlayModel.lockUpdateTagActivity(false)
        } ?: run {
            val request = mVideoTagAdapter.getPostTagActivityRequest(position)
            request?.run {
                mVideoPlayModel.createNewTagActivity(videoTagId, startPercent)
            }
        }
    }

    /**
     * May be called straight from onCreate or later by the view model, so the player is set up
     * only once a URL exists.
     */
    override fun onVideoUrlLoaded(videoUrl: String) {
        //	=>Initial video player.
        val videoView: SimpleExoPlayerView = findViewById(R.id.exoPlayerView)
        mPlayerManager.init(this, videoView, videoUrl, this)

        //=>Tracking played video.
        onTrackingVideo(videoUrl)

        //=>Handle start from tag video.
        val startTagId = intent.getIntExtra("START_TAG_ID", 0)
        // An extra value of 0 means no starting tag was requested.
        if (startTagId != 0) {
            mVideoTagAdapter.onStartFromVideoTag(startTagId)
        }
    }

    override fun onSpecificationsLoaded(specifications: List<Specification>) {
        // The view-point button stays hidden unless there is at least one specification.
        if (specifications.isNotEmpty()) {
            val tvViewPoint = findViewById<TextView>(R.id.tvViewPoint)
            tvViewPoint.visibility = View.VISIBLE
        }
    }

    override fun onVideoTagsLoaded(response: VideoTagResponse) {
        // A missing duration is passed on as 0.
        mVideoTagAdapter.setVideoTags(response.duration ?: 0, response.tags, response.status)
        findViewById<ViewHeader>(R.id.viewHeader).setTitle(response.title)
        findViewById<TextView>(R.id.tvVideoTitle).text = response.title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_video)

        val tvViewPoint = findViewById<TextView>(R.id.tvViewPoint)
        // Hidden until onSpecificationsLoaded delivers a non-empty list.
        tvViewPoint.visibility = View.GONE

        // Specifications are read from the view model at click time, so the dialog shows whatever
        // has loaded by then.
        findViewById<TextView>(R.id.tvViewPoint).setOnClickListener {
            val specificationDialog = SpeactificationDialog.newInstance(mVideoPlayModel.getSpecifications())
            specificationDialog.show(supportFragmentManager, null)


        }

        //=>Keep screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        //=>ToolBar.
        findViewById<ViewHeader>(R.id.viewHeader).setOnBackClick {
            setResult(Activity.RESULT_OK)
            finish()
        }

        mPlayerManager = PlayerManager(this)

        //=>Full screen.
        findViewById<SimpleExoPlayerView>(R.id.exoPlayerView).findViewById<FrameLayout>(R.id.exo_fullscreen_button)
            .setOnClickListener {
                onClickFullScreen()
            }

        //=>Change playback speed.
        val tvSpeedVideo = findViewById<SimpleExoPlayerView>(R.id.exoPlayerView).findViewById<TextView>(R.id.exo_speed)
        // Whole speeds drop their decimals: 2.0 shows as "2x" and 1.5 as "1.5x".
        findViewById<SimpleExoPlayerView>(R.id.exoPlayerView).findViewById<TextView>(R.id.exo_speed).setOnClickListener{
            val speed = mPlayerManager.getNextSpeed()
            mPlayerManager.speedVideo(speed)
            tvSpeedVideo.text = String.format(
                Locale.US, "%s%s", if (speed - speed.roundToInt() == 0f)
                    speed.roundToInt()
                else
                    speed, "x"
            )
        }

        //=>Init tag videos.
        mVideoTagAdapter = VideoTagAdapter(this)
        mVideoTagAdapter.mOnTagVideoListener = this
        // Tags scroll horizontally with dividers between items.
        findViewById<RecyclerViewTag>(R.id.recyclerTagVideo).apply {
            layoutManager = LinearLayoutManager(this@VideoPlayerActivity, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(DividerItemDecoration(this@VideoPlayerActivity, LinearLayoutManager.HORIZONTAL))
            adapter = mVideoTagAdapter
        }

        //=>Subscribe view model.
        mVideoPlayModel = ViewModelProviders.of(this).get(VideoPlayViewModel::class.java)
        mVideoPlayModel.subscribeLiveData(this, this)

        //=>Get video url.
        val video = intent.getSerializableExtra("VIDEO") as Video
        // A non-empty destination path is played directly; otherwise the URL is fetched by id,
        // with 0 used when the id is null.
        if (video.destinationPathVideo.isNotEmpty()) {
            onVideoUrlLoaded(video.destinationPathVideo)
        } else {
            mVideoPlayModel.getVideoUrl(video.rawId ?: 0)
        }

        //=>Get video tags.
        video.rawId?.let {
            mVideoPlayModel.setVideoId(it)
            mVideoPlayModel.getVideoTags(it)
        }

        //=>Full screen.
        onHandlerFullScreen()
    }

    /**
     * Flips the stored state and locks orientation to match: landscape for full screen, portrait
     * otherwise.
     */
    private fun onClickFullScreen() {
        if (mVideoPlayModel.isPlayerViewFullScreen) {
            mVideoPlayModel.isPlayerViewFullScreen = false
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            mVideoPlayModel.isPlayerViewFullScreen = true
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        onHandlerFullScreen()
    }

    /**
     * Full screen hides the header, tag list and title and lets the video frame fill its parent.
     * The normal mode restores them with a fixed-height frame.
     */
    private fun onHandlerFullScreen() {
        if (mVideoPlayModel.isPlayerViewFullScreen) {
            val viewHeader = findViewById<ViewHeader>(R.id.viewHeader)
            viewHeader.visibility = View.GONE
            val recyclerView = findViewById<RecyclerViewTag>(R.id.recyclerTagVideo)
            recyclerView.visibility = View.GONE
            val tvVideoTitle = findViewById<TextView>(R.id.tvVideoTitle)
            tvVideoTitle.visibility = View.GONE
            findViewById<SimpleExoPlayerView>(R.id.exoPlayerView)
                .findViewById<ImageView>(R.id.exo_fullscreen_icon).setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_skrink)
                )
            findViewById<FrameLayout>(R.id.frameVideo).layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            findViewById<FrameLayout>(R.id.frameVideo).layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen._250sdp)
            )
            val viewHeader = findViewById<ViewHeader>(R.id.viewHeader)
            viewHeader.visibility = View.VISIBLE
            val recyclerView = findViewById<RecyclerViewTag>(R.id.recyclerTagVideo)
            recyclerView.visibility = View.VISIBLE
            val tvVideoTitle = findViewById<TextView>(R.id.tvVideoTitle)
            tvVideoTitle.visibility = View.VISIBLE
            findViewById<SimpleExoPlayerView>(R.id.exoPlayerView)
                .findViewById<ImageView>(R.id.exo_fullscreen_icon).setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_expand)
                )
        }
    }

    override fun onResume() {
        super.onResume()
        // Playback runs only while the activity is in the foreground; onPause stops it.
        mPlayerManager.playReady(true)
    }

    override fun onPause() {
        super.onPause()
        mPlayerManager.playReady(false)
    }

    override fun onDestroy() {
        // The player is released before the activity is torn down.
        mPlayerManager.release()
        super.onDestroy()
    }

    override fun onControllerVideoVisibilityChange(visibility: Int) {
        // The status bar is hidden only in full screen while the player controls are gone; in
        // every other case it is shown.
        if (mVideoPlayModel.isPlayerViewFullScreen && visibility == View.GONE) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }

    override fun onBackPressed() {
        // In full screen, Back restores the system UI and leaves full screen instead of closing
        // the activity.
        if (mVideoPlayModel.isPlayerViewFullScreen) {
            onControllerVideoVisibilityChange(View.VISIBLE)
            onClickFullScreen()
        } else {
            setResult(Activity.RESULT_OK)
            super.onBackPressed()
        }
    }

    /**
     * Reads the video and course extras again from the intent and sends a watch event tagged with
     * the user's email, which may be null.
     */
    private fun onTrackingVideo(videoUrl: String) {
        val video = intent.getSerializableExtra("VIDEO") as Video
        val courseInfo = intent.getSerializableExtra("COURSE_INFO") as CourseInfoData

        val propertiesVideo = PropertiesWatchVideo()
        propertiesVideo.id = video.rawId
        propertiesVideo.videoTitle = video.title
        propertiesVideo.videoUrl = videoUrl
        propertiesVideo.courseInfo = courseInfo

        val user = UserUtils.getUser(this)
        AppTracking.trackingDrip(DripObject(user?.email,propertiesVideo.action, propertiesVideo))
    }

}
