/*
 * Opens the My subjects tab of a signed-in user against the test server and checks what the list
 * shows, using Room data written beforehand. One case builds offline copies first: a bought course
 * and downloaded videos, made by writing a file and its Room row as a download would. It then
 * checks which copies survive when the tab opens. Another case stops the server and expects the
 * subjects kept in Room. The last taps "add subject" and follows the qualification dialog to the
 * screen it starts.
 */
package uk.co.privazo.privazo.ui.subject

import androidx.recyclerview.widget.RecyclerView

import java.io.File

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.concept.VideoLocalRepository
import uk.co.privazo.privazo.model.course.CourseRepository
import uk.co.privazo.privazo.model.objects.Video
import uk.co.privazo.privazo.model.objects.courses.BoughtCourse
import uk.co.privazo.privazo.model.objects.courses.Course
import uk.co.privazo.privazo.model.room.AppDatabase
import uk.co.privazo.privazo.model.subjects.SubjectRepository
import uk.co.privazo.privazo.ui.course.CoursesOfSubjectFragment
import uk.co.privazo.privazo.ui.profile.subject.QualificationDialog
import uk.co.privazo.privazo.ui.profile.subject.SubjectSelectionActivity
import uk.co.privazo.privazo.widget.ViewHeader

/** The My subjects tab: the user's subjects from the server or Room, adding one, opening one. */
class MySubjectsTest : MySubjectsTabTest() {

    /**
     * Looked up on each use, so it always comes from the database the app itself opens.
     */
    private val dao get() = AppDatabase.getDatabase(context).dataDao()

    /** What a download leaves: the video's file and its Room row. */
    private fun downloaded(userId: Int, videoId: Int, conceptId: Int): File {
        // Ten bytes stand for the video; only the file's existence is checked.
        val file = File(context.filesDir, "$videoId.mp4").apply { writeBytes(ByteArray(10)) }
        await { dao.insertVideo(Video().apply { setId(videoId); this.conceptId = conceptId; destinationPathVideo = file.path; this.userId = userId }) }
        return file
    }

    @Test
    fun theServersSubjectsShowAndLockedDownloadsOfFreeSubjectsGoThenOneOpens() {
        val userId = signInSaved()
        // Biology's course was kept for a download while Biology was on Pro; the user has it on Basic now.
        val biology = call<List<Course>?> { CourseRepository().getCoursesMeOfSubject(3, it) }.value!!.single()
        biology.subscribeOrder = 3
        await { dao.insertBoughtCourse(BoughtCourse().apply { course = biology; this.userId = userId }) }
        val locked = downloaded(userId, 7, 4)
        val kept = downloaded(userId, 1, 1)

        openMySubjects()
        val subjects = main.findViewById<RecyclerView>(R.id.recyclerMySubjects)
        assertEquals(listOf("A-level Biology", "A-level Maths"), texts(subjects, R.id.tvTitle))
        assertEquals(listOf("AQA", "AQA"), texts(subjects, R.id.tvDescription))
        // Opening the tab removes the locked download's file and Room row, while the other
        // download stays.
        assertFalse(locked.exists())
        assertTrue(kept.exists())
        assertEquals(listOf(1), await { VideoLocalRepository(context as android.app.Application).getLocalVideos() }.map { it.getVideoId() })

        // Row 1 is Maths in the list above, so its courses screen opens with a Maths header.
        tap(subjects.row(1))
        assertEquals(CoursesOfSubjectFragment::class.java, top.javaClass)
        assertEquals("Maths", top.requireView().findViewById<ViewHeader>(R.id.viewHeader)
            .findViewById<android.widget.TextView>(R.id.tvTitle).text.toString())
    }

    @Test
    fun withTheServerDownTheSubjectsKeptOfflineShow() {
        val userId = signInSaved()
        val maths = await { SubjectRepository().getMySubjects() }.first { it.id == 1 }
        // Saved under this user's id, as the offline copy the tab falls back to.
        await { dao.insertSubject(maths.apply { this.userId = userId }) }
        server.stop()

        openMySubjects()
        // With the server down, only the Room copy is listed.
        assertEquals(listOf("A-level Maths"), texts(main.findViewById(R.id.recyclerMySubjects), R.id.tvTitle))
    }

    @Test
    fun addingASubjectPicksAQualificationThenOpensSubjectSelectionAtIt() {
        signInSaved()
        openMySubjects()
        tap(main.findViewById(R.id.frAddSubject))
        // The dialog is the only child fragment of the tab's top screen; single() fails otherwise.
        val dialog = top.childFragmentManager.fragments.single() as QualificationDialog
        val qualifications = dialog.requireView().findViewById<RecyclerView>(R.id.recyclerQualification)
        assertEquals(listOf("A-level", "GCSE"), texts(qualifications, R.id.tvMotivation))
        tap(qualifications.row(1))

        val started = shadowOf(main).nextStartedActivity
        assertEquals(SubjectSelectionActivity::class.java.name, started.component!!.className)
        // The qualification picked, row 1 (GCSE), is passed on by its position in the list.
        assertEquals(1, started.getIntExtra("TARGET_QUALIFICATION_POSITION", -1))
        assertFalse(dialog.isAdded)
    }
}
