package uk.co.privazo.privazo.ui.video

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

import uk.co.privazo.privazo.model.ServerTest
import uk.co.privazo.privazo.model.objects.video.TagActivity
import uk.co.privazo.privazo.model.objects.video.VideoTagResponse

/** Watching a video: the stretches of a tag long enough to count are posted, then the tags reload. */
class TagActivityPostTest : ServerTest() {

    @Test
    fun postedStretchesReloadTheTagsEvenWhenShortOnesAreLeftOut() {
        signIn()
        val model = VideoPlayViewModel(context as android.app.Application)
        model.setMVideoId(3)
        val tagId = call<VideoTagResponse> { model.mIVideoRepository.getVideoTags(3, it) }.value!!.tags.first().videoTagId!!
        fun watched(from: Double, to: Double) =
            TagActivity().apply { videoTagId = tagId; startPercent = from; endPercent = to; durationVideoTag = 60.0 }

        model.onPostTagActivities(listOf(watched(0.0, 50.0), watched(50.0, 55.0)))
        val reloaded = call<VideoTagResponse> { cb -> model.mTagsVideoSilently.observeForever { cb.success(it) } }.value
        assertNotNull(reloaded)
        val activities = reloaded!!.tags.first { it.videoTagId == tagId }.activities
        assertEquals(listOf(0.0 to 50.0), activities.map { it.startPercent to it.endPercent })
        assertNull(model.mPostTagActivityFailed.value)
    }
}
