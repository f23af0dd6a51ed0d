/*
 * Calls CourseRepository against a server started fresh for each test. It reads courses with and
 * without a signed-in user, their notes and materials, and an exam pack with per-user resource
 * status. Calls that take a callback go through call. Suspend calls go through await, which runs
 * them off the main thread.
 */
package uk.co.privazo.privazo.model.course

import okhttp3.ResponseBody

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

import uk.co.privazo.privazo.model.ServerTest
import uk.co.privazo.privazo.model.objects.CoursePaymentResponse
import uk.co.privazo.privazo.model.objects.Material
import uk.co.privazo.privazo.model.objects.courses.Course
import uk.co.privazo.privazo.model.objects.exampack.ExamPack
import uk.co.privazo.privazo.model.objects.exampack.ResourceStatus
import uk.co.privazo.privazo.model.objects.exampack.StatusUpdate

/** Courses of a subject with the user's tier, their notes, and exam packs with the user's status. */
class CoursesTest : ServerTest() {

    private val repository = CourseRepository()

    @Test
    fun aSubscribersCoursesOpenTheirNotesButNotTheCheatSheet() {
        // signIn uses ServerTest's default account. Its user id is reused below to request
        // payments for this user and for another user.
        val user = signIn().user!!
        val course = call<List<Course>?> { repository.getCoursesMeOfSubject(1, it) }.value!!.single()
        assertEquals("A-level Maths", course.title)
        // Signed in, the course takes order 3 from the user's tier. Without sign-in, the second
        // test shows the free tier's order, 1.
        assertEquals(3, course.subscribeOrder)
        assertEquals(listOf("Quadratics", "Differentiation"), course.allConcepts.map { it.title })
        // In a fresh account no concept is done yet, so the done ratio is 0.
        assertEquals(0, course.getRatioConceptDone())
        val materials = call<List<Material?>?> { repository.getCourseMaterials(1, it) }.value!!.filterNotNull()
        assertEquals(listOf("note", "cheat sheet"), materials.map { it.type })
        // Of the two materials, only the note is enabled. The 403 on the material download below
        // matches the closed cheat sheet.
        assertEquals(listOf(true, false), materials.map { it.isEnableMaterialCourse })

        val note = call<ResponseBody?> { repository.downLoadCourseNote(1, it) }.value!!.bytes()
        // The first four bytes of the note must be the PDF file signature.
        assertEquals("%PDF", String(note, 0, 4))
        assertEquals(403, call<ResponseBody?> { repository.downLoadCourseMaterial(1, it) }.error?.code)
        assertTrue(call<CoursePaymentResponse?> { repository.getCoursesPaymented(user.id!!, it) }.value!!.courses.isEmpty())
        // The user's own id gets an empty course list, while the next id is refused with 403.
        assertEquals(403, call<CoursePaymentResponse?> { repository.getCoursesPaymented(user.id!! + 1, it) }.error?.code)
    }

    @Test
    fun withoutSignInCoursesShowTheFreeTierAndNotesStayClosed() {
        // This test never signs in, so these calls carry no token. The closed concept note then
        // answers 401 rather than the 403 a signed-in user gets.
        val course = call<List<Course>?> { repository.getCoursesOfSubject(3, it) }.value!!.single()
        assertEquals(1, course.subscribeOrder)
        assertFalse(call<List<Material?>?> { repository.getConceptMaterials(3, it) }.value!!.single()!!.isEnableMaterialCourse)
        assertEquals(401, call<ResponseBody?> { repository.downLoadConceptNote(3, it) }.error?.code)
        // Subject 4 exists but has no courses, so it gives an empty list. Subject 99 is unknown
        // and gives 404.
        assertTrue(call<List<Course>?> { repository.getCoursesOfSubject(4, it) }.value!!.isEmpty())
        assertEquals(404, call<List<Course>?> { repository.getCoursesOfSubject(99, it) }.error?.code)
    }

    @Test
    fun examPackStatusIsKeptPerResource() {
        val userId = signIn().user!!.id!!
        val pack = call<ExamPack?> { repository.getExamPack(1, 1, it) }.value!!
        assertEquals(listOf("Easy", "Hard"), pack.getDifficulties().map { it.name })
        assertEquals(3, pack.allResources.size)
        // The expected strings join server.url() directly with "images/" or "files/", so they
        // assume the address ends with a slash. Resource images come back as absolute addresses on
        // the server.
        assertTrue(pack.allResources[0].getQuestionUrl().startsWith(server.url() + "images/"))
        assertTrue(pack.isExamPackAvailable(3))
        assertEquals(server.url() + "files/revision.pdf", await { repository.getRevision(1, 1) }!!.getRevisionPdfUrl())
        // Pack 2 of subject 1 has no revision, so getRevision returns null instead of failing.
        assertNull(await { repository.getRevision(1, 2) })

        // "gotIt" is an accepted status, so there is no error. An unknown value such as "maybe" is
        // refused with 400.
        assertNull(call<Void?> { repository.updateResourceStatus(2, StatusUpdate("gotIt"), it) }.error)
        assertEquals(400, call<Void?> { repository.updateResourceStatus(2, StatusUpdate("maybe"), it) }.error?.code)
        val status = call<List<ResourceStatus?>?> { repository.getResourceStatus(1, it) }.value!!.filterNotNull()
        // getStatus(userId) gives "" for every resource this user has not marked. Only the second
        // entry reads "gotIt" after the update sent for resource 2.
        assertEquals(listOf("", "gotIt", "", ""), status.map { it.getStatus(userId) })
    }
}
