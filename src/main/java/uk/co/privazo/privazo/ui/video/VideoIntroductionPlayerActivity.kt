/*
 * Plays one introduction video, looked up by a code from the intent, and switches between a
 * portrait layout with a header and a landscape full-screen layout. onCreate wires up the header
 * back button and the player's full-screen and speed controls. It then passes this activity to
 * VideoPlayViewModel and asks for the video. The URL arrives in onVideoUrlLoaded, which hides the
 * spinner and initialises PlayerManager. The full-screen flag lives in the view model, so it
 * outlives activity recreation. Lifecycle callbacks pause, resume and release the player.
 */
package uk.co.privazo.privazo.ui.video

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import java.util.Locale
import kotlin.math.roundToInt
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.video.Specification
import uk.co.privazo.privazo.model.objects.video.TagActivity
import uk.co.privazo.privazo.model.objects.video.VideoTagResponse
import uk.co.privazo.privazo.ui.common.BaseActivity
import uk.co.privazo.privazo.ui.video.player.PlayerManager
import uk.co.privazo.privazo.widget.ViewHeader

@SuppressLint("Registered")
class VideoIntroductionPlayerActivity : BaseActivity(), OnVideoViewListener,
    PlayerManager.OnVideoPlayerListener {

    private lateinit var mPlayerManager: PlayerManager
    private lateinit var mVideoPlayModel: VideoPlayViewModel
    /**
     * Hides the status bar only when in full-screen and the controls have just gone. Any other
     * case, including portrait, shows the system UI again.
     */
    override fun onControllerVideoVisibilityChange(visibility: Int) {

        if (mVideoPlayModel.isPlayerViewFullScreen && visibility == View.GONE) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }

    /**
     * mPlayerManager is assigned in onCreate before the view model is subscribed, so it is already
     * set when the URL arrives.
     */
    override fun onVideoUrlLoaded(videoUrl: String) {
        findViewById<ProgressBar>(R.id.progressLoading).visibility = View.GONE
        findViewById<SimpleExoPlayerView>(R.id.exoPlayerView).apply {
            mPlayerManager.init(this@VideoIntroductionPlayerActivity, this, videoUrl, this@VideoIntroductionPlayerActivity)
        }
    }

    /**
     * This screen shows no specifications, so the list is ignored.
     */
    override fun onSpecificationsLoaded(specifications: List<Specification>) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_introduction)
        // Stops the screen timeout from blanking the display during playback.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        findViewById<ViewHeader>(R.id.viewHeader).setOnBackClick(object : ViewHeader.OnBackClickListener{
            override fun onBackClick() {
                setResult(Activity.RESULT_OK)
                finish()
            }

        })

        // Must come before the view model subscription and before onResume, because both of these
        // reach mPlayerManager.
        mPlayerManager = PlayerManager(this)


        findViewById<SimpleExoPlayerView>(R.id.exoPlayerView)
            .findViewById<FrameLayout>(R.id.exo_fullscreen_button)
            .setOnClickListener {
                onClickFullScreen()

            }
        val tvSpeedVideo = findViewById<SimpleExoPlayerView>(R.id.exoPlayerView)
            .findViewById<TextView>(R.id.exo_speed)
        findViewById<SimpleExoPlayerView>(R.id.exoPlayerView)
            .findViewById<TextView>(R.id.exo_speed)
            .setOnClickListener {
                val nextSpeed = mPlayerManager.getNextSpeed()
                mPlayerManager.speedVideo(nextSpeed)
                // Whole speeds print without decimals: 2.0f rounds to 2 with no difference and
                // shows "2x". For 1.5f the rounded value is 2, the difference is non-zero, and the
                // Float prints as "1.5x".
                val roundSpeed = nextSpeed.roundToInt()
                tvSpeedVideo.text = String
                    .format(Locale.US, "%s%s",
                        if (nextSpeed - roundSpeed == 0f) roundSpeed else nextSpeed, "x")
            }

        mVideoPlayModel = ViewModelProviders.of(this).get(VideoPlayViewModel::class.java)
        mVideoPlayModel.subscribeLiveData(this, this)

        val videoTitle = intent.getStringExtra("VIDEO_TITLE")
        // A missing VIDEO_CODE extra throws here. VIDEO_TITLE may be null and goes to the header
        // as it is.
        val videoUrlCode = intent.getStringExtra("VIDEO_CODE")!!
        findViewById<ViewHeader>(R.id.viewHeader).setTitle(videoTitle)
        mVideoPlayModel.getVideoByCode(videoUrlCode)
        // The spinner stays visible until onVideoUrlLoaded hides it.
        findViewById<ProgressBar>(R.id.progressLoading).visibility = View.VISIBLE
        // Applies the layout for the stored flag. This matters when the activity is recreated
        // after an orientation request while in full-screen.
        onHandlerFullScreen()
    }

    override fun onNewTagActivityCreated(tagActivity: TagActivity) {

    }

    override fun onVideoTagsLoaded(response: VideoTagResponse) {

    }

    /**
     * Flips the flag and requests the matching orientation, then re-applies the layout, so the
     * flag, orientation and views stay in step.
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
     * In full-screen, frameVideo fills its parent and the header is hidden. Otherwise frameVideo
     * gets the _250sdp height and the header returns. The icon switches between the shrink and
     * expand drawables to match.
     */
    private fun onHandlerFullScreen() {
        if (mVideoPlayModel.isPlayerViewFullScreen) {
            findViewById<ViewHeader>(R.id.viewHeader)
                .visibility = View.GONE
            findViewById<SimpleExoPlayerView>(R.id.exoPlayerView)
                .findViewById<ImageView>(R.id.exo_fullscreen_icon)
                .setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_skrink))
            findViewById<FrameLayout>(R.id.frameVideo)
                .setLayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        } else {
            findViewById<FrameLayout>(R.id.frameVideo)
                .setLayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen._250sdp)))
            findViewById<ViewHeader>(R.id.viewHeader)
                .visibility = View.VISIBLE
            findViewById<SimpleExoPlayerView>(R.id.exoPlayerView)
                .findViewById<ImageView>(R.id.exo_fullscreen_icon)
                .setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_expand))
        }
    }

    override fun onResume() {
        super.onResume()
        // Playback runs only while the activity is in the foreground.
        mPlayerManager.playReady(true)
    }

    override fun onPause() {
        super.onPause()
        mPlayerManager.playReady(false)
    }

    override fun onDestroy() {
        // Frees the player before the activity is torn down.
        mPlayerManager.release()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // In full-screen, back restores the system UI and returns to portrait instead of closing.
        // A press in portrait then finishes with RESULT_OK, like the header back button.
        if (mVideoPlayModel.isPlayerViewFullScreen) {
            onControllerVideoVisibilityChange(View.VISIBLE)
            onClickFullScreen()
        } else {
            setResult(Activity.RESULT_OK)
            super.onBackPressed()
        }
    }

}
