/*
 * Signs in through ServerTest and calls the concept, video, course and subject repositories,
 * reading each answer through call. The first test follows one account's state step by step, so
 * the steps must stay in this order. Ticking video 1 changes its topic status, the course's
 * concept status and the subject's points. Two activity reports on a tag of video 3 complete that
 * tag and move concept 2 into progress. The second test follows a video code to its file address,
 * then shows 404 for unknown videos and 403 for a paid video on a new account.
 */
package uk.co.privazo.privazo.model.concept

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

import uk.co.privazo.privazo.model.ServerTest
import uk.co.privazo.privazo.model.objects.SubjectSummary
import uk.co.privazo.privazo.model.objects.Topic
import uk.co.privazo.privazo.model.objects.VideoTickOff
import uk.co.privazo.privazo.model.objects.courses.Course
import uk.co.privazo.privazo.model.objects.video.TagActivity
import uk.co.privazo.privazo.model.objects.video.VideoCode
import uk.co.privazo.privazo.model.objects.video.VideoDetail
import uk.co.privazo.privazo.model.objects.video.VideoTagResponse
import uk.co.privazo.privazo.model.course.CourseRepository
import uk.co.privazo.privazo.model.subjects.SubjectRepository
import uk.co.privazo.privazo.model.video.VideoRepository

/** Topics and videos of a concept, ticks and watched tags, and the progress they make. */
class VideosTest : ServerTest() {

    private val concepts = ConceptRepository()
    private val videos = VideoRepository()

    /**
     * Flattens every video of every topic into one list in the order the server returns them, so
     * each position stands for a fixed topic and video.
     */
    private fun statuses(conceptId: Int) =
        call<List<Topic>> { concepts.getTopicsByConceptId(conceptId, it) }.value!!.flatMap { it.getVideos() }.map { it.status }

    @Test
    fun tickingAndWatchingMakeProgress() {
        signIn()
        assertEquals(listOf("not_started", "not_started"), statuses(1))
        // A tick answers with status "done" and turns the first entry of concept 1 from
        // not_started to done.
        assertEquals("done", call<VideoTickOff> { concepts.tickOffVideo(1, it) }.value?.status)
        assertEquals(listOf("done", "not_started"), statuses(1))
        val course = call<List<Course>?> { CourseRepository().getCoursesMeOfSubject(1, it) }.value!!.single()
        assertEquals(listOf("done", "not_started"), course.allConcepts.map { it.status })
        // After this single tick, the subject summary for subject 1 reports 10 points.
        assertEquals(10, call<SubjectSummary> { SubjectRepository().getSubjectSummary(1, it) }.value?.userPoint)

        // Reads the id of the first tag on video 3. The non-null assertions fail the test if there
        // is no tag or the tag has no id.
        val tagId = call<VideoTagResponse> { videos.getVideoTags(3, it) }.value!!.tags.first().videoTagId!!
        // Two activities, with numbers (0, 60) and (40, 100), are posted to the same tag.
        // Afterwards the first tag reads as completed and keeps both activities.
        call<TagActivity> { videos.postTagActivity(tagId, 0.0, 60.0, "android 3.8.7", it) }
        call<TagActivity> { videos.postTagActivity(tagId, 40.0, 100.0, "android 3.8.7", it) }
        val tags = call<VideoTagResponse> { videos.getVideoTags(3, it) }.value!!.tags
        assertTrue(tags[0].isCompletedTag())
        assertEquals(2, tags[0].activities.size)
        assertFalse(tags[1].isCompletedTag())
        // The activities on video 3 turn the first of concept 2's videos to progress. The second
        // video stays not_started.
        assertEquals(listOf("progress", "not_started"), statuses(2))
        // A third activity whose first number, 70, is larger than its second, 20, is refused with
        // 400.
        assertEquals(400, call<TagActivity> { videos.postTagActivity(tagId, 70.0, 20.0, "android 3.8.7", it) }.error?.code)
    }

    @Test
    fun aVideosCodeLeadsToItsFileAndPaidVideosNeedASubscription() {
        // This step and the next two run before any sign-in. The code of video 5 names a ".json"
        // file. Fetching that detail yields an https embed-ssl mp4 address built as
        // VideoDetailTest describes.
        val code = call<VideoCode> { videos.getVideoCode(5, it) }.value!!.providerCode
        assertEquals("b1cell0003.json", code)
        val url = call<VideoDetail> { videos.getVideoDetail(code, it) }.value!!.videoUrl
        assertEquals("https://app.example/embed-ssl/medias/b1cell0003.mp4", url)
        assertEquals(404, call<VideoCode> { videos.getVideoCode(6, it) }.error?.code)

        // A freshly signed-up account is refused video 7 with 403, both for ticking and for tags.
        // An unknown video, 99, gives 404 instead.
        signUp()
        assertEquals(403, call<VideoTickOff> { concepts.tickOffVideo(7, it) }.error?.code)
        assertEquals(403, call<VideoTagResponse> { videos.getVideoTags(7, it) }.error?.code)
        assertEquals(404, call<VideoTickOff> { concepts.tickOffVideo(99, it) }.error?.code)
    }
}
