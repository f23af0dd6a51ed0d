/*
 * Checks a subject's course list opened from My subjects, reusing the setup and helpers of
 * MySubjectsTabTest. The online test reads the Maths row and its status icon, then opens
 * CourseDetailFragment with the Course in its arguments. The offline test first fetches the
 * Biology course from the server and stores it in Room as a BoughtCourse for the signed-in user.
 * It then clears the network and stops the server, so both the list and the course detail are
 * built without the server.
 */
package uk.co.privazo.privazo.ui.course

import android.content.Context
import android.net.ConnectivityManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.course.CourseRepository
import uk.co.privazo.privazo.model.objects.courses.BoughtCourse
import uk.co.privazo.privazo.model.objects.courses.Course
import uk.co.privazo.privazo.model.room.AppDatabase
import uk.co.privazo.privazo.ui.course.detail.CourseDetailFragment
import uk.co.privazo.privazo.ui.subject.MySubjectsTabTest

/** A subject's courses, from the server or, offline, from the courses kept in Room. */
class CoursesOfSubjectTest : MySubjectsTabTest() {

    /**
     * createdFromResId gives the resource the first row's status icon was made from, so it can be
     * compared with R.drawable ids.
     */
    private fun statusIcon(courses: RecyclerView) =
        shadowOf(courses.row(0).findViewById<ImageView>(R.id.imgCourseStatus).drawable).createdFromResId

    @Test
    fun aSubscribedSubjectsCoursesShowOpenAndOneOpensItsDetail() {
        signInSaved()
        openMySubjects()
        // Row 1 opens the subject whose only course shows as "Maths" with the letter "M".
        tap(main.findViewById<RecyclerView>(R.id.recyclerMySubjects).row(1))
        val courses = top.requireView().findViewById<RecyclerView>(R.id.recyclerCourse)
        assertEquals(listOf("Maths"), texts(courses, R.id.tvTitle))
        assertEquals(listOf("M"), texts(courses, R.id.tvCourse))
        // The online Maths course shows ic_tick_white, while the Biology course read from Room
        // shows ic_unlock below.
        assertEquals(R.drawable.ic_tick_white, statusIcon(courses))

        tap(courses.row(0))
        val detail = top as CourseDetailFragment
        assertEquals("A-level Maths", (detail.requireArguments().getSerializable("COURSE") as Course).title)
    }

    @Test
    fun offlineTheCoursesKeptInRoomShowAndOpen() {
        val userId = signInSaved()
        // single() requires the server to return exactly one course for this subject.
        val biology = call<List<Course>?> { CourseRepository().getCoursesMeOfSubject(3, it) }.value!!.single()
        // await blocks until the Room insert is done, so the course is stored before My subjects
        // opens.
        await { AppDatabase.getDatabase(context).dataDao().insertBoughtCourse(BoughtCourse().apply { course = biology; this.userId = userId }) }
        openMySubjects()

        // Clearing the active network makes the app see no connection. Stopping the server leaves
        // no reply either. Both happen before the subject is tapped.
        shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        server.stop()
        tap(main.findViewById<RecyclerView>(R.id.recyclerMySubjects).row(0))
        val courses = top.requireView().findViewById<RecyclerView>(R.id.recyclerCourse)
        assertEquals(listOf("Biology"), texts(courses, R.id.tvTitle))
        assertEquals(R.drawable.ic_unlock, statusIcon(courses))

        // The course opens from its offline copy too.
        tap(courses.row(0))
        val modules = (top as CourseDetailFragment).requireView().findViewById<RecyclerView>(R.id.recyclerTopic)
        // firstNotNullOf walks every adapter position and takes the first row that has a module
        // title. It skips rows without tvTitleModule and fails if no row has one.
        assertEquals("Cells", (0 until modules.adapter!!.itemCount).firstNotNullOf {
            modules.row(it).findViewById<TextView>(R.id.tvTitleModule)?.text?.toString() })
    }
}
