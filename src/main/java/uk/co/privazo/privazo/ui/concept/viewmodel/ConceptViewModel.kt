/*
 * Wraps the materials repository's callback-style calls in suspend functions, so a concept screen
 * can load materials, exam packs and resource statuses from a coroutine. Each wrapper suspends
 * until the repository calls success or failure on the callback, then resumes with the result.
 * Failures never throw; they resume with an empty list or null. The current concept is held in a
 * property that must be set through setConcept before it is read.
 */
package uk.co.privazo.privazo.ui.concept.viewmodel

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

import uk.co.privazo.privazo.model.course.IMaterialsRepository
import uk.co.privazo.privazo.model.objects.Material
import uk.co.privazo.privazo.model.objects.courses.Concept
import uk.co.privazo.privazo.model.objects.exampack.ExamPack
import uk.co.privazo.privazo.model.objects.exampack.ResourceStatus
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.ApiError
import uk.co.privazo.privazo.ui.common.viewmodel.BaseViewModel

class ConceptViewModel(private val mIMaterialsRepository: IMaterialsRepository) : BaseViewModel() {

    /**
     * Reading this before setConcept has run throws UninitializedPropertyAccessException, because
     * lateinit has no default value.
     */
    lateinit var mConcept: Concept
        private set

    fun setConcept(concept: Concept) {
        mConcept = concept
    }

    suspend fun getConceptMaterials(conceptId: Int): List<Material> {
        // A successful call with a null body and any failure both resume with an empty list, so
        // callers cannot tell "no materials" from an error.
        return suspendCancellableCoroutine { emitter ->
            mIMaterialsRepository.getConceptMaterials(
                conceptId, object :
                    ApiCallback<List<Material>>() {
                    override fun success(materials: List<Material>?) {
                        emitter.resume(materials ?: ArrayList())
                    }

                    override fun failure(error: ApiError?) {
                        emitter.resume(ArrayList())
                    }
                })
        }

    }

    suspend fun getExamPackResources(conceptId: Int, packId: Int): ExamPack? {
        return suspendCancellableCoroutine { emitter ->
            mIMaterialsRepository.getExamPack(conceptId, packId, object : ApiCallback<ExamPack>() {
                override fun success(examPack: ExamPack?) {
                    emitter.resume(examPack)
                }

                // Failure resumes with null, the same value a successful call gives when it has no
                // body.
                override fun failure(error: ApiError?) {
                    emitter.resume(null)
                }
            })
        }
    }

    /**
     * The repository already offers this as a suspend function, so its result is returned directly
     * with no callback bridge.
     */
    suspend fun getRevisionResources(conceptId: Int, packId: Int): ExamPack? {
        return mIMaterialsRepository.getRevision(conceptId, packId)
    }

    suspend fun getResourcesStatus(conceptId: Int): List<ResourceStatus> {
        return suspendCancellableCoroutine { emitter ->
            mIMaterialsRepository.getResourceStatus(
                conceptId,
                object : ApiCallback<List<ResourceStatus>>() {
                    override fun success(statuses: List<ResourceStatus>?) {
                        emitter.resume(statuses ?: ArrayList())
                    }

                    override fun failure(error: ApiError?) {
                        emitter.resume(ArrayList())
                    }
                })
        }
    }
}
