/*
 * Requests subject data from the remote API through apiService, handing each enqueued call a
 * caller-supplied ApiCallback. The suspending getMySubjects wraps the callback form and resumes
 * with the fetched list, or with an empty list on null or failure, so its callers never see an
 * error. The other lookups pass results straight to their callbacks.
 */
package uk.co.privazo.privazo.model.subjects

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import uk.co.privazo.privazo.model.objects.SearchTag
import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.model.objects.SubjectSummary
import uk.co.privazo.privazo.model.repository.BaseRepository
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.ApiError

class SubjectRepository : BaseRepository(), ISubjectRepository {

    override suspend fun getMySubjects(): List<Subject> {
        // Suspends until one of the callback methods below resumes the coroutine with a value.
        return suspendCancellableCoroutine { continuation ->
            getMySubjects(object : ApiCallback<List<Subject>>() {
                override fun success(list: List<Subject>?) {
                    // Resume with an empty list if null, otherwise resume with the found list
                    continuation.resume(list ?: emptyList())
                }

                override fun failure(e: ApiError) {
                    // On failure, resume with an empty list
                    continuation.resume(emptyList())
                }
            })
        }
    }

    /**
     * Returns right after enqueueing, and the result reaches apiCallback later, which is why the
     * suspending overload must wait on the callback.
     */
    fun getMySubjects(apiCallback: ApiCallback<List<Subject>>) {
        apiService.getMySubjects().enqueue(apiCallback)
    }



    override fun getExamboardsOfSubject(subjectId : Int, apiCallback: ApiCallback<List<Subject>>) {
        apiService.getExamboardOfSubject(subjectId).enqueue(apiCallback)
    }

    override fun getTagsSearch(
        searchText: String,
        subjectId: Int,
        apiCallback: ApiCallback<List<SearchTag>>
    ) {
        apiService.getSearchTags(searchText,subjectId).enqueue(apiCallback)
    }

    override fun getSubjectSummary(subjectId: Int,apiCallback: ApiCallback<SubjectSummary>){
        apiService.getSubjectSummary(subjectId).enqueue(apiCallback)
    }

}
