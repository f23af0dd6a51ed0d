package uk.co.privazo.privazo.ui.concept

import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.SimpleExoPlayerView

import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.video.TagActivity
import uk.co.privazo.privazo.model.objects.video.VideoTagResponse
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.HostInterceptor
import uk.co.privazo.privazo.model.video.VideoRepository
import uk.co.privazo.privazo.model.video.VideoTagLocalRepository
import uk.co.privazo.privazo.ui.video.VideoPlayerActivity
import uk.co.privazo.privazo.ui.video.speactificaiton.SpeactificationDialog

/**
 * A course video from the Videos tab: its tags, the parts watched sent to the server (kept in Room
 * while the server can't be reached, and sent on the next opening), speed, full screen and the
 * specification points.
 */
class VideoPlayerTest : ConceptScreenTest() {

    /** Plays for [seconds] of the player's clock, a second at a time, letting the server answer. */
    private fun play(seconds: Int) {
        repeat(seconds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(40)
        }
        idle(300)
    }

    private fun open(videos: uk.co.privazo.privazo.ui.concept.videos.VideosFragment): ActivityController<VideoPlayerActivity> {
        tap("Factorising", videos.requireView())
        val player = Robolectric.buildActivity(VideoPlayerActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup()
        // The video starts once its address has come from the server, and the tags come by another call.
        until { player.get().findViewById<SimpleExoPlayerView>(R.id.exoPlayerView).player != null &&
            player.get().findViewById<RecyclerView>(R.id.recyclerTagVideo).childCount == 2 }
        idle()
        return player
    }

    private fun tagsOnServer() = call<VideoTagResponse> { VideoRepository().getVideoTags(1, it) }.value!!.tags

    private fun kept(): List<TagActivity> {
        var list: List<TagActivity>? = null
        VideoTagLocalRepository(context as android.app.Application).getTagActivitiesByVideoId(
            UserUtils.getUser(context)!!.id!!, 1, object : ApiCallback<List<TagActivity>>() {
                override fun success(value: List<TagActivity>?) {
                    list = value
                }
            })
        val end = System.currentTimeMillis() + 5000
        while (list == null && System.currentTimeMillis() < end) Thread.sleep(10)
        return list!!
    }

    @Test
    fun aVideoPlaysWithItsTagsAndTheWatchedPartsReachTheServer() {
        signInAndStart()
        val videos = videosTab(openConcept("A-level Maths", "Maths", "Quadratics"))
        var controller = open(videos)
        var player = controller.get()
        assertEquals("Factorising", player.findViewById<TextView>(R.id.tvVideoTitle).text)
        val strip = player.findViewById<RecyclerView>(R.id.recyclerTagVideo)
        assertEquals(listOf("factorising", "quadratic formula"),
            (0 until strip.childCount).map { strip.getChildAt(it).findViewById<TextView>(R.id.tvTagTitle).text.toString() })

        // From the first tag's start (a touch on it), past it (0-60 s) into the second, then paused:
        // the first tag is watched whole.
        strip.getChildAt(0).findViewById<View>(R.id.frTag).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        play(62)
        controller.pause()
        until { tagsOnServer().let { it[0].isCompletedTag() && it[1].activities.isNotEmpty() } }

        // The server can't be reached: what is watched now stays in Room.
        System.setProperty(HostInterceptor.SERVER_PROPERTY, "http://127.0.0.1:9/")
        controller.resume()
        play(5)
        controller.pause()
        until { kept().isNotEmpty() }
        controller.destroy()

        // Back in reach, the next opening sends what Room kept, then clears it.
        System.setProperty(HostInterceptor.SERVER_PROPERTY, server.url())
        val before = tagsOnServer()[1].activities.size
        controller = open(videos)
        player = controller.get()
        until { tagsOnServer()[1].activities.size > before && kept().isEmpty() }

        val exo = player.findViewById<SimpleExoPlayerView>(R.id.exoPlayerView)
        tap("1x", exo)
        assertEquals("1.5x", exo.findViewById<TextView>(R.id.exo_speed).text)
        assertEquals(1.5f, (exo.player as SimpleExoPlayer).playbackParameters.speed)

        exo.findViewById<View>(R.id.exo_fullscreen_button).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.requestedOrientation)
        assertEquals(View.GONE, player.findViewById<View>(R.id.recyclerTagVideo).visibility)
        player.onBackPressed()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.requestedOrientation)
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.recyclerTagVideo).visibility)

        tap("Specification points", player.window.decorView)
        val points = player.supportFragmentManager.fragments.filterIsInstance<SpeactificationDialog>().single()
        text("AQA 7357 B1: quadratic functions", points.requireView())
    }
}
