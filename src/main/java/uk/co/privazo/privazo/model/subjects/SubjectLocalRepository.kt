package uk.co.privazo.privazo.model.subjects

import android.app.Application
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.model.repository.BaseLocalRepository
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.ApiError

/***
 * This is a class for all local database calls for subjects
 **/
class SubjectLocalRepository(application: Application) : BaseLocalRepository(application) {

    /**
     * Queries on the disk executor and delivers on the main thread. This path only ever calls
     * success, never failure.
     */
    fun getLocalSubjects(apiCallback: ApiCallback<List<Subject>>) {
        appExecutors.diskIO.execute {
            // The user id is null when no user is stored, and the DAO receives that null
            // unchanged.
            val subjectsMapped: List<Subject> = dataDao.getSubjects(UserUtils.getUser(application)?.id)
            appExecutors.mainThread.execute { apiCallback.success(subjectsMapped) }
        }
    }

    // This is converted to a suspension function
    suspend fun getLocalSubjects(): List<Subject>? {
            return suspendCancellableCoroutine { continuation ->
                getLocalSubjects(object : ApiCallback<List<Subject>>() {
                    override fun success(list: List<Subject>?) {
                        // A null list falls to the else branch and resumes with null, which is why
                        // the return type is nullable.
                        if (list != null && list.isEmpty()) {
                            // Return a new empty list if no subjects are found
                            continuation.resume(ArrayList())
                        } else {
                            // Resume with the found subjects
                            continuation.resume(list)
                        }
                    }

                    override fun failure(e: ApiError) {
                        // If there's an error, return an empty list instead of throwing an exception
                       continuation.resume(ArrayList())
                    }
                })
            }

    }

    fun saveSubject(subject: Subject) {
            appExecutors.diskIO.execute {
                // Stamps the current user's id before insert so getLocalSubjects can filter by it.
                // It is null if no user is stored.
                subject.userId = UserUtils.getUser(application)?.id
                dataDao.insertSubject(subject)
            }
    }

}
