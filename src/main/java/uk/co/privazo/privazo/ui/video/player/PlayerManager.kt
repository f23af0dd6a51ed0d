/*
 * Wraps an ExoPlayer that plays one URL into a PlayerView and reports playback in seconds to an
 * OnVideoPlayerListener. init builds the player, the media source, a one-second progress ticker
 * and the event listener. release tears these down and keeps the position so that the next init
 * resumes there. seekToDuration records the requested seconds so the following seek callback
 * reports that value rather than the player's position. Playback methods act through a nullable
 * player, so they do nothing before init.
 */
package uk.co.privazo.privazo.ui.video.player

import android.content.Context
import android.net.Uri
import android.os.Handler

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.retrofit.HostInterceptor

class PlayerManager(context: Context) {
    private val mDataSourceFactory: DataSource.Factory
    private var mPlayer: SimpleExoPlayer? = null

    private var mContentPosition: Long = 0L

    private var mHandler: Handler? = null
    private var mTargetDuration: Double = 0.0

    var isSeekToDuration = false


    init {
        mDataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getString(R.string.app_name)))
    }

    fun init(context: Context, playerView: PlayerView, url: String, onVideoPlayerListener: OnVideoPlayerListener) {
        val trackSelectionFactory = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(trackSelectionFactory)
        mPlayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector)
        playerView.player = mPlayer

        val uri = Uri.parse(HostInterceptor.redirect(url))
        val mediaSource = buildMediaSource(uri)


        // Seeks before prepare so that a player rebuilt after release starts at the saved
        // position; the first init starts at 0.
        mPlayer?.seekTo(mContentPosition)
        mPlayer?.prepare(mediaSource)
        mPlayer?.playWhenReady = true

        //start video
        onVideoPlayerListener.onVideoStart()

        // A Handler built this way posts to the calling thread's Looper, so init must run on a
        // thread that has one.
        mHandler = Handler()

        // report progress every second while playing
        mHandler?.postDelayed(object : Runnable {
            override fun run() {
                // Reposts itself first, so ticks keep coming while paused, and the progress report
                // is simply skipped then.
                mHandler?.postDelayed(this, 1000L)
                if (mPlayer?.playWhenReady == true) {
                    onVideoPlayerListener.onVideoProgress(getProgressDuration())
                }
            }
        }, 1000L)

        mPlayer?.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when {
                    // Fires whenever play is off in any non-idle state, including ended, so an
                    // ended video with play off also reports a pause.
                    !playWhenReady && playbackState != Player.STATE_IDLE -> onVideoPlayerListener.onVideoPaused(getProgressDuration())
                }

                when {
                    playbackState == Player.STATE_ENDED -> onVideoPlayerListener.onVideoEnded(getProgressDuration())
                }
            }

            override fun onSeekProcessed() {
                // 0.0 doubles as "no target", so a requested seek to exactly 0 seconds reports the
                // player's position instead.
                if (mTargetDuration == 0.0) {
                    // no pending target: report the current position
                    onVideoPlayerListener.onSeekToDuration(getProgressDuration())
                } else {
                    // Clearing the target after one use makes later seeks report their real
                    // position.
                    onVideoPlayerListener.onSeekToDuration(mTargetDuration)
                    mTargetDuration = 0.0
                }
            }
        })

        playerView.setControllerVisibilityListener {
            onVideoPlayerListener.onControllerVideoVisibilityChange(it)
        }
    }

    fun playReady(ready: Boolean) {
        mPlayer?.playWhenReady = ready
    }

    fun release() {
        // Kept for the next init, which seeks to it.
        mContentPosition = mPlayer?.currentPosition ?: mContentPosition
        mPlayer?.stop()
        mPlayer?.release()

        // Drops the pending tick, and with mHandler null the runnable cannot repost.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        mPlayer = null
    }

    fun speedVideo(speed: Float) {
        val playbackParams = PlaybackParameters(speed)
        mPlayer?.playbackParameters = playbackParams
    }

    private fun getCurrentSpeed(): Float? {
        return mPlayer?.playbackParameters?.speed
    }

    fun getNextSpeed(): Float {
        val currentSpeed = getCurrentSpeed()
        var speed = 1f
        currentSpeed?.apply {
            // Cycles 0.5, 1, 1.5, 2, 3 and back to 0.5, and gives 1 with no player. A speed
            // between 2 and 3, such as 2.5, steps by 1 to 3.5.
            speed = if (this >= 3) 0.5f else if (this < 2) this + 0.5f else this + 1
        }

        return speed
    }

    interface OnVideoPlayerListener {
        fun onVideoEnded(duration: Double) {

        }

        fun onVideoStart() {

        }

        fun onVideoProgress(duration: Double) {

        }

        fun onVideoPaused(duration: Double) {

        }

        /**
         * The only member without a default body, so every listener must implement it.
         */
        fun onControllerVideoVisibilityChange(visibility: Int)

        fun onSeekToDuration(duration: Double) {

        }
    }

    fun getProgressDuration(): Double {
        // Converts milliseconds to seconds, so 12345 ms becomes 12.345; with no player it gives
        // 0.0.
        return mPlayer?.currentPosition?.toDouble()?.div(1000) ?: 0.0
    }

    fun seekToDuration(duration: Double) {
        mTargetDuration = duration


        // Converts seconds to milliseconds and truncates, so 12.5 becomes 12500.
        mPlayer?.seekTo((duration * 1000).toLong())
    }

    private fun buildMediaSource(uri: Uri): MediaSource {

        // The type is inferred from the URI, so a path ending in .m3u8 gives HLS; any type outside
        // the four listed throws.
        @C.ContentType val type = Util.inferContentType(uri)
        return when (type) {
            C.TYPE_DASH -> DashMediaSource.Factory(mDataSourceFactory).createMediaSource(uri)
            C.TYPE_SS -> SsMediaSource.Factory(mDataSourceFactory).createMediaSource(uri)
            C.TYPE_HLS -> HlsMediaSource.Factory(mDataSourceFactory).createMediaSource(uri)
            C.TYPE_OTHER -> ExtractorMediaSource.Factory(mDataSourceFactory).createMediaSource(uri)
            else -> throw IllegalStateException("Unsupported type: $type")
        }

    }
}
