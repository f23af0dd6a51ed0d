/*
 * Runs VideoPlayViewModel against the test server for video 3. The first test posts two watched
 * stretches of one tag and waits on mTagsVideoSilently for the reload, expecting only the 0–50
 * stretch back and no failure recorded. The second test stores a stretch in Room, then points
 * HostInterceptor's server property at an unreachable port while getVideoTags replays that
 * stretch. It then restores the server, waits for the tags, and expects the stored stretch to
 * still be in Room.
 */
package uk.co.privazo.privazo.ui.video

import android.os.Looper

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

import uk.co.privazo.privazo.model.ServerTest
import uk.co.privazo.privazo.model.objects.video.TagActivity
import uk.co.privazo.privazo.model.objects.video.VideoTagResponse
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.model.retrofit.HostInterceptor
import uk.co.privazo.privazo.model.video.VideoTagLocalRepository

/** Watching a video: the stretches of a tag long enough to count are posted, then the tags reload. */
class TagActivityPostTest : ServerTest() {

    @Test
    fun postedStretchesReloadTheTagsEvenWhenShortOnesAreLeftOut() {
        signIn()
        val model = VideoPlayViewModel(context as android.app.Application)
        model.setVideoId(3)
        // The tag id is taken from the server's first tag of video 3, read through the model's own
        // repository.
        val tagId = call<VideoTagResponse> { model.mIVideoRepository.getVideoTags(3, it) }.value!!.tags.first().videoTagId!!
        fun watched(from: Double, to: Double) =
            TagActivity().apply { videoTagId = tagId; startPercent = from; endPercent = to; durationVideoTag = 60.0 }

        // The second stretch covers only 5 points (50 to 55), and it is expected to be left out of
        // the reload.
        model.onPostTagActivities(listOf(watched(0.0, 50.0), watched(50.0, 55.0)))
        // The first value the LiveData delivers is passed to call as the reloaded tags.
        val reloaded = call<VideoTagResponse> { cb -> model.mTagsVideoSilently.observeForever { cb.success(it) } }.value
        assertNotNull(reloaded)
        val activities = reloaded!!.tags.first { it.videoTagId == tagId }.activities
        assertEquals(listOf(0.0 to 50.0), activities.map { it.startPercent to it.endPercent })
        assertNull(model.mPostTagActivityFailed.value)
    }

    @Test
    fun aStretchKeptOnTheDeviceStaysThereWhenItsReplayFails() {
        val user = signIn().user
        UserUtils.saveUser(context, user)
        val app = context as android.app.Application
        val model = VideoPlayViewModel(app)
        val tagId = call<VideoTagResponse> { model.mIVideoRepository.getVideoTags(3, it) }.value!!.tags.first().videoTagId!!
        // A stretch the player kept in Room while the server was out of reach.
        val room = VideoTagLocalRepository(app)
        call<TagActivity> { room.insertTagActivity(TagActivity().apply {
            id = 900; videoTagId = tagId; startPercent = 0.0; endPercent = 50.0; userId = user.id; videoId = 3 }, it) }

        // The video opens: the replay finds the server still out of reach, the tags come once it is back.
        System.setProperty(HostInterceptor.SERVER_PROPERTY, "http://127.0.0.1:9/")
        model.getVideoTags(3)
        val end = System.currentTimeMillis() + 10_000
        // Loops while the main looper has nothing queued; the loop ends once the failed replay has
        // posted work back.
        while (shadowOf(Looper.getMainLooper()).isIdle) {
            check(System.currentTimeMillis() < end) { "no answer to the replay" }
            Thread.sleep(2)
        }
        // The real server is restored before the wait, so the tag load that follows can reach it.
        System.setProperty(HostInterceptor.SERVER_PROPERTY, server.url())
        while (model.getSpecifications().isEmpty()) {
            check(System.currentTimeMillis() < end) { "no tags" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(2)
        }
        // Exactly one row is expected: the failed replay neither removed the stored stretch nor
        // added a copy.
        assertEquals(1, call<List<TagActivity>> { room.getTagActivitiesByVideoId(user.id!!, 3, it) }.value!!.size)
    }
}
