/*
 * Loads the user's subjects, merges in subscription state from the profile and package tiers, and
 * publishes the result through LiveData. It also syncs paid courses into local storage. After a
 * merged subject list is posted, it deletes downloaded videos that belong to higher-order courses
 * of free subjects. Progress is reported through mOnLoadingLiveData and errors through
 * mApiErrorLiveData.
 */
package uk.co.privazo.privazo.ui.subject

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import uk.co.privazo.privazo.model.Result
import uk.co.privazo.privazo.model.concept.VideoLocalRepository
import uk.co.privazo.privazo.model.course.CourseLocalRepository
import uk.co.privazo.privazo.model.course.CourseRepository
import uk.co.privazo.privazo.model.course.ICourseRepository
import uk.co.privazo.privazo.model.download.DirectoryHelper
import uk.co.privazo.privazo.model.mergeSubscribeSubject
import uk.co.privazo.privazo.model.objects.CoursePaymentResponse
import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.model.objects.courses.Concept
import uk.co.privazo.privazo.model.profile.IProfileRepository
import uk.co.privazo.privazo.model.profile.ProfileRepository
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.ApiError
import uk.co.privazo.privazo.model.subjects.ISubjectRepository
import uk.co.privazo.privazo.model.subjects.SubjectLocalRepository
import uk.co.privazo.privazo.model.subjects.SubjectRepository
import uk.co.privazo.privazo.model.subscription.IPackagePaymentRepository
import uk.co.privazo.privazo.model.subscription.SubscriptionRepository
import uk.co.privazo.privazo.ui.common.viewmodel.BaseAndroidViewModel
import uk.co.privazo.privazo.utils.LogUtils

class MySubjectsViewModel(application: Application) : BaseAndroidViewModel(application) {

    private val mySubjectsRepository: ISubjectRepository = SubjectRepository()
    private val mSubjectLocalRepository: SubjectLocalRepository = SubjectLocalRepository(application)
    private val mICourseRepository: ICourseRepository = CourseRepository()
    private val mCourseLocalRepository = CourseLocalRepository(application)
    private val mProfileRepository: IProfileRepository = ProfileRepository()
    private val mIPackagePaymentRepository: IPackagePaymentRepository = SubscriptionRepository()
    private val videoLocalRepository: VideoLocalRepository = VideoLocalRepository(application)

    /**
     * Receives either the stored local subjects, when the server returns none, or the merged
     * server list.
     */
    val mSubjectsLiveData = MutableLiveData<List<Subject>>()
    /**
     * Set to true both after a local sync succeeds and when the remote fetch fails, so observers
     * continue in either case.
     */
    val mLiveDataSyncCourse = MutableLiveData<Boolean>()

    fun onSyncCourseExpired() {
        mOnLoadingLiveData.postValue(true)
        val context = getApplication<Application>()
        val user = UserUtils.getUser(context)
        // With no stored user the request is still made, using -1 as the id.
        val userID = user?.id ?: -1
        mICourseRepository.getCoursesPaymented(userID, object :
            ApiCallback<CoursePaymentResponse>() {
            override fun success(response: CoursePaymentResponse?) {
                // A null response is treated as no courses, so the local sync still runs with an
                // empty list.
                val courses = response?.courses ?: arrayListOf()
                mOnLoadingLiveData.postValue(false)
                mCourseLocalRepository.onSyncCourses(
                    userID,
                    courses,
                    object : ApiCallback<Boolean>() {
                        // The inner callback overrides only success, so mLiveDataSyncCourse is
                        // posted here only when the local sync reports success.
                        override fun success(b: Boolean?) {
                            mOnLoadingLiveData.postValue(false)
                            mLiveDataSyncCourse.postValue(true)
                        }
                    }
                )
            }

            override fun failure(e: ApiError) {
                mOnLoadingLiveData.postValue(false)
                mLiveDataSyncCourse.postValue(true)
            }
        })
    }

    fun handlerFetchAndSyncSubjects() {
        mOnLoadingLiveData.postValue(true)
        launch {
            // The subject list, local subjects, profile and package tiers are fetched one after
            // another inside the coroutine.
            val list = mySubjectsRepository.getMySubjects()
            val localSubjects = mSubjectLocalRepository.getLocalSubjects()
            // The ranks are used only for the log line below.
            val localSubjectsRank = localSubjects?.map { it.subscribeOrder }
            LogUtils.e(localSubjectsRank.toString())
            val application = getApplication<Application>()
            val token = UserUtils.getToken(application)
            val profileResult = mProfileRepository.getProfile(token)
            val packageTierResultResponse = mIPackagePaymentRepository.getPackageTiers()

            // An empty server list shows the local subjects, which may be null, and ignores the
            // profile and tier results without posting an error.
            if (list.isEmpty()) {
                mSubjectsLiveData.postValue(localSubjects)
            } else {
                // Merging needs both results to succeed. The list is posted only after
                // mergeSubscribeSubject has been given it.
                if (profileResult is Result.Success && packageTierResultResponse is Result.Success) {
                    // A profile without subjectBlocks merges with an empty lock list.
                    val subjectLocks = profileResult.data.subjectBlocks ?: listOf()
                    mergeSubscribeSubject(
                        list,
                        subjectLocks,
                        packageTierResultResponse.data
                    )
                    mSubjectsLiveData.postValue(list)
                    // Because this call suspends, the loading flag below stays true until the
                    // video cleanup finishes.
                    onRemoveLockVideos(list)
                } else if (profileResult is Result.Failure) {
                    mApiErrorLiveData.postValue(profileResult.apiError)
                } else {
                    // This branch is reached only when the profile succeeded and the tier request
                    // did not.
                    val apiError =
                        (packageTierResultResponse as Result.Failure<*>).apiError
                    mApiErrorLiveData.postValue(apiError)
                }
            }
            // Cleared on every branch, after any cleanup.
            mOnLoadingLiveData.postValue(false)
        }
    }

    // Deletes downloaded videos of locked courses belonging to free subjects
    private suspend fun onRemoveLockVideos(list: List<Subject>) {
        // Subjects with subscribeOrder 1 are the free ones, as the comment above states.
        val freeSubjects = list.filter { it.subscribeOrder == 1 }
        LogUtils.e(Gson().toJson(freeSubjects))
        if (freeSubjects.isEmpty()) {
            return
        }
        // Get Videos Local
        val localVideos = videoLocalRepository.getLocalVideos()
            .filter {
                // Videos with a blank path have no file on disk, so they are skipped.
                it.destinationPathVideo.isNotBlank()
            }

        val subjectIDs = freeSubjects.map { it.id }
        val localCourses =
            mCourseLocalRepository.getLocalCoursesBySubjectIds(subjectIDs).filter {
                // Courses with subscribeOrder 2 or above are treated as locked.
                it.subscribeOrder >= 2
            }
        val concepts = arrayListOf<Concept>()
        localCourses.forEach { course ->
            concepts.addAll(course.allConcepts)
        }
        LogUtils.e(Gson().toJson(concepts))

        // Videos are matched by concept id. For example, with concept ids {5, 9}, videos for
        // concepts 9 and 12 leave only the concept 9 video to remove.
        val localVideosRemove = localVideos.filter { video ->
            concepts.any { it.id == video.conceptId }
        }
        LogUtils.e(localVideosRemove.toString())

        // Each video's file is deleted before its database record, off the main thread.
        withContext(Dispatchers.IO) {
            localVideosRemove.forEach { video ->
                DirectoryHelper.deleteFile(video.destinationPathVideo)
                videoLocalRepository.deleteVideoById(video.id)
                LogUtils.e("Remove Video ${video.title}")
            }
        }
    }
}
