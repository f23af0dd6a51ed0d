/*
 * Checks the Room-backed offline copies under Robolectric. The first test goes through
 * VideoLocalRepository, which answers through an ApiCallback, so the test polls while turning the
 * main looper until the callback fires. The second test builds an empty in-memory AppDatabase and
 * calls its DAO directly on the test thread.
 */
package uk.co.privazo.privazo.model.room

import android.app.Application
import android.os.Looper

import androidx.room.Room

import com.google.gson.Gson

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import uk.co.privazo.privazo.model.concept.VideoLocalRepository
import uk.co.privazo.privazo.model.objects.User
import uk.co.privazo.privazo.model.objects.Video
import uk.co.privazo.privazo.model.objects.courses.BoughtCourse
import uk.co.privazo.privazo.model.objects.courses.Course
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.model.retrofit.ApiCallback

/** The offline copies kept in Room: downloaded videos and bought courses. */
@RunWith(RobolectricTestRunner::class)
class LocalStoreTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun aConceptsOfflineVideosAreTheSignedInUsersOfThatConcept() {
        UserUtils.saveUser(app, Gson().fromJson("{\"id\":1}", User::class.java))
        val repository = VideoLocalRepository(app)
        // The two videos belong to concepts 3 and 4, so a query for concept 3 should return only
        // video 10.
        repository.saveVideo(Video().apply { setId(10); conceptId = 3; title = "Forces" })
        repository.saveVideo(Video().apply { setId(11); conceptId = 4 })

        var videos: List<Video>? = null
        // videos stays null until success runs, and the wait loop below checks for that null.
        repository.getVideosByConceptId(3, object : ApiCallback<List<Video>>() {
            override fun success(list: List<Video>?) {
                videos = list
            }
        })
        // Polls for at most 5 s, sleeping 10 ms and running the main looper's queued tasks on each
        // turn. If the callback never arrives, videos stays null and the assertions fail.
        val end = System.currentTimeMillis() + 5000
        while (videos == null && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals(listOf(10), videos?.map { it.getVideoId() })
        assertEquals("Forces", videos?.single()?.title)
        assertEquals(1, videos?.single()?.userId)
    }

    @Test
    fun aBoughtCourseIsKeptOncePerCourse() {
        // allowMainThreadQueries lets the DAO run on the test thread without the call being
        // rejected.
        val dao = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).allowMainThreadQueries().build().dataDao()
        // Course 7 is inserted twice with the same title, so this checks that only one row is
        // kept, not which insert wins.
        listOf(7, 8, 7).forEach { id ->
            dao.insertBoughtCourse(BoughtCourse().apply {
                course = Gson().fromJson("{\"id\":$id,\"title\":\"Course $id\"}", Course::class.java)
                userId = 1
            })
        }

        val courses = dao.getBoughtCourses(1).map { it.course }
        assertEquals(listOf(7, 8), courses.map { it?.id })
        assertEquals("Course 8", courses[1]?.title)
        // Rows are filtered by userId, so user 2 gets nothing.
        assertEquals(0, dao.getBoughtCourses(2).size)
    }
}
