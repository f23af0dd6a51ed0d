/*
 * Wraps the remote course API: each method builds a call on an apiService and enqueues it, so the
 * request runs asynchronously and its outcome goes to the caller's ApiCallback. getRevision
 * differs by turning that callback into a suspend function that resumes with the exam pack or with
 * null. Some calls use the apiService inherited from BaseRepository, while the payment, materials
 * and subject-course calls fetch it from the ApiClient singleton each time. One class implements
 * the course, materials and PDF download repository interfaces together.
 */
package uk.co.privazo.privazo.model.course

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

import okhttp3.ResponseBody

import uk.co.privazo.privazo.model.objects.CoursePaymentResponse
import uk.co.privazo.privazo.model.objects.Material
import uk.co.privazo.privazo.model.objects.courses.Course
import uk.co.privazo.privazo.model.objects.exampack.ExamPack
import uk.co.privazo.privazo.model.objects.exampack.ResourceStatus
import uk.co.privazo.privazo.model.objects.exampack.StatusUpdate
import uk.co.privazo.privazo.model.repository.BaseRepository
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.ApiClient
import uk.co.privazo.privazo.model.retrofit.ApiError

class CourseRepository : BaseRepository(), ICourseRepository, IMaterialsRepository, IPdfDownloadRepository {


    /**
     * Suspends until the enqueued call reports back; a failed request and a successful one with no
     * body both resume with null, so callers cannot tell them apart.
     */
    override suspend fun getRevision(conceptId: Int, examPackId: Int): ExamPack? {
        return suspendCancellableCoroutine { continuation ->
            val callExamPack = apiService.getRevision(conceptId, examPackId)
            callExamPack.enqueue(object : ApiCallback<ExamPack>() {
                override fun success(pack: ExamPack?) {
                    continuation.resume(pack)
                }

                override fun failure(error: ApiError?) {
                    // Resumes instead of throwing, so the ApiError details do not reach the
                    // caller.
                    continuation.resume(null)
                }

            })
        }
    }

    override fun updateResourceStatus(resourceId: Int, statusUpdate: StatusUpdate, apiCallback: ApiCallback<Void?>) {
        apiService.updateResourceStatus(resourceId, statusUpdate).enqueue(apiCallback)
    }

    override fun getResourceStatus(conceptId: Int, apiCallback: ApiCallback<List<ResourceStatus?>?>) {
        apiService.getResourceStatus(conceptId).enqueue(apiCallback)
    }

    override fun getExamPack(conceptId: Int, examPackId: Int, apiCallback: ApiCallback<ExamPack?>) {
        apiService.getExampack(conceptId, examPackId).enqueue(apiCallback)
    }

    /**
     * The four download methods hand back the raw ResponseBody; reading and saving the bytes is
     * left to the callback.
     */
    override fun downLoadCourseMaterial(courseId: Int, apiCallback: ApiCallback<ResponseBody?>) {
        apiService.downLoadCourseMaterial(courseId).enqueue(apiCallback)
    }

    override fun downLoadConceptNote(conceptId: Int, apiCallback: ApiCallback<ResponseBody?>) {
        apiService.downLoadConceptNote(conceptId).enqueue(apiCallback)
    }

    override fun downLoadConceptMaterial(conceptId: Int, apiCallback: ApiCallback<ResponseBody?>) {
        apiService.downLoadConceptMaterial(conceptId).enqueue(apiCallback)
    }

    override fun downLoadCourseNote(courseId: Int, apiCallback: ApiCallback<ResponseBody?>) {
        apiService.downLoadCourseNote(courseId).enqueue(apiCallback)
    }

    /**
     * From here on the service comes from ApiClient.getInstance() at each call instead of the
     * inherited apiService.
     */
    override fun getCoursesPaymented(userId: Int, apiCallback: ApiCallback<CoursePaymentResponse?>) {
        ApiClient.getInstance().apiService.getCoursesPaymented(userId).enqueue(apiCallback)
    }

    override fun getConceptMaterials(conceptId: Int, apiCallback: ApiCallback<List<Material?>?>) {
        ApiClient.getInstance().apiService.getConceptMaterials(conceptId).enqueue(apiCallback)
    }

    override fun getCourseMaterials(courseId: Int, apiCallback: ApiCallback<List<Material?>?>) {
        ApiClient.getInstance().apiService.getCourseMaterials(courseId).enqueue(apiCallback)
    }

    override fun getCoursesOfSubject(subjectId: Int, apiCallback: ApiCallback<List<Course>?>) {
        ApiClient.getInstance().apiService.getCourseOfSubject(subjectId).enqueue(apiCallback)
    }

    override fun getCoursesMeOfSubject(subjectId: Int, apiCallback: ApiCallback<List<Course>?>) {
        ApiClient.getInstance().apiService.getCourseMeOfSubject(subjectId).enqueue(apiCallback)
    }
}
