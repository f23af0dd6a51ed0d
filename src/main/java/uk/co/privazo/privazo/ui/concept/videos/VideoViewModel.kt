/*
 * Loads a concept's videos, marks videos as watched, resolves download details, removes downloads
 * and stores course and subject data. Each request goes through a local or remote repository, and
 * its callback posts the result into a LiveData. subscribeLiveData attaches observers that pass
 * those values on to the optional OnVideoViewListener, so it must be called with a lifecycle owner
 * before the listener receives anything. Error messages are posted to mFailureLiveData, and
 * mVideoRemoved is read by callers directly.
 */
package uk.co.privazo.privazo.ui.concept.videos

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import uk.co.privazo.privazo.model.concept.ConceptRepository
import uk.co.privazo.privazo.model.concept.ITopicRepository
import uk.co.privazo.privazo.model.concept.VideoLocalRepository
import uk.co.privazo.privazo.model.course.CourseLocalRepository
import uk.co.privazo.privazo.model.objects.CourseInfoData
import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.model.objects.Topic
import uk.co.privazo.privazo.model.objects.Video
import uk.co.privazo.privazo.model.objects.VideoTickOff
import uk.co.privazo.privazo.model.objects.courses.Concept
import uk.co.privazo.privazo.model.objects.courses.Course
import uk.co.privazo.privazo.model.objects.video.VideoCode
import uk.co.privazo.privazo.model.objects.video.VideoDetail
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.ApiError
import uk.co.privazo.privazo.model.subjects.SubjectLocalRepository
import uk.co.privazo.privazo.model.video.IVideoRepository
import uk.co.privazo.privazo.model.video.VideoRepository

class VideoViewModel(application: Application) : AndroidViewModel(application) {
    private val mVideosLiveData = MutableLiveData<List<Video>>()
    private val mFailureLiveData = MutableLiveData<String>()
    private val mTickOffVideoLiveData = MutableLiveData<VideoTickOff>()

    private val mIVideoRepository: IVideoRepository = VideoRepository()

    private val mCourseLocalRepository = CourseLocalRepository(application)
    private val mSubjectLocalRepository = SubjectLocalRepository(application)

    /**
     * Public and not forwarded by subscribeLiveData, so callers observe it themselves to learn
     * which video's download was cleared.
     */
    val mVideoRemoved = MutableLiveData<Video>()

    private var mVideoLocalRepository: VideoLocalRepository? = VideoLocalRepository(application)

    private val mITopicRepository: ITopicRepository = ConceptRepository()
    /**
     * While this is null, the observers still receive values but drop them.
     */
    var mOnVideoViewListener: OnVideoViewListener? = null

    val mVideoDownloadDetail = MutableLiveData<VideoDownload>()

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var concept: Concept

    /**
     * Each call adds new observers, so calling it twice with live owners makes the listener
     * receive every value twice. LiveData delivers the latest stored value when the owner becomes
     * active, so a result posted before subscribing still arrives.
     */
    fun subscribeLiveData(lifecycleOwner: LifecycleOwner) {
        mVideosLiveData.observe(lifecycleOwner, Observer {
            if (it != null) {
                mOnVideoViewListener?.onVideos(it)
            }
        })
        mTickOffVideoLiveData.observe(lifecycleOwner, Observer {
            if (it != null) {
                mOnVideoViewListener?.onVideoTickOffSuccess(it)
            }
        })
        // Unlike the two observers above, this one does not filter nulls, so the listener must
        // accept null video and detail.
        mVideoDownloadDetail.observe(lifecycleOwner, Observer {
            mOnVideoViewListener?.onVideoReadyDownload(it?.video, it?.videoDetail)
        })
    }

    /**
     * The local lookup runs first, and the remote topic request starts only from its success
     * callback, so the local rows are in hand when the merge happens.
     */
    fun getTopics(conceptId: Int) {
        mVideoLocalRepository?.getVideosByConceptId(conceptId, object : ApiCallback<List<Video>?>() {
            override fun success(localVideosByConcept: List<Video>?) {
                onGetOnlineTopics(localVideosByConcept, conceptId)
            }
        })
    }

    private fun onGetOnlineTopics(localVideosByConcept: List<Video>?, conceptId: Int) {
        mITopicRepository.getTopicsByConceptId(conceptId, object : ApiCallback<List<Topic>>() {
            override fun success(topics: List<Topic>?) {
                val videos = ArrayList<Video>()
                // Topics are ordered by number, and each topic's videos keep their own order. For
                // example, topics numbered 3 and 1 put topic 1's videos first. A null topic list
                // yields an empty video list.
                val sortedTopics = topics?.sortedBy { it.number }
                sortedTopics?.forEach { topic ->
                    videos.addAll(topic.getVideos())
                }

                // Keep the download state of videos already stored locally
                if (localVideosByConcept != null) {
                    // Matching is by rawId. The remote Video objects are changed in place, and
                    // videos with no local match keep the remote defaults.
                    val remappedVideos = videos.map { video ->
                        val localVideo = localVideosByConcept.firstOrNull {
                            // If several local rows share a rawId, the first one wins.
                            it.rawId == video.rawId
                        }
                        if (localVideo != null) {
                            video.destinationPathVideo = localVideo.destinationPathVideo
                            video.setDownloadClicked(localVideo.getDownloadClicked())
                            video.totalSize = localVideo.totalSize
                            video.downloaded = localVideo.downloaded
                        }
                        video
                    }
                    mVideosLiveData.postValue(remappedVideos)
                } else {
                    mVideosLiveData.postValue(videos)
                }
            }

            override fun failure(error: ApiError?) {
                mFailureLiveData.postValue(error?.message)
                // Falls back to the local list so the screen still shows stored videos offline. If
                // that list is null, the observer skips it.
                mVideosLiveData.postValue(localVideosByConcept)
            }
        })
    }

    /**
     * Posts the server's tick-off result, or only an error message, with no local change.
     */
    fun tickOffVideo(videoId: Int) {
        mITopicRepository.tickOffVideo(videoId, object : ApiCallback<VideoTickOff>() {
            override fun success(videoTickOff: VideoTickOff?) {
                mTickOffVideoLiveData.postValue(videoTickOff)
            }

            override fun failure(error: ApiError?) {
                mFailureLiveData.postValue(error?.message)
            }
        })
    }

    /**
     * A null rawId is sent as -1. The detail is fetched with the provider code from the first
     * response, so both requests must succeed before a VideoDownload is posted.
     */
    fun getVideoUrl(video: Video) {
        (video.rawId?.toInt() ?: -1).let { videoId ->
            mIVideoRepository.getVideoCode(videoId, object : ApiCallback<VideoCode?>() {
                override fun success(videoCode: VideoCode?) {
                    // A missing code or provider code is sent as an empty string rather than
                    // aborting the request.
                    mIVideoRepository.getVideoDetail(videoCode?.providerCode.orEmpty(), object : ApiCallback<VideoDetail?>() {
                        override fun success(videoDetail: VideoDetail?) {
                            mVideoDownloadDetail.postValue(VideoDownload().apply {
                                this.video = video
                                this.videoDetail = videoDetail
                            })
                        }

                        override fun failure(error: ApiError?) {
                            mFailureLiveData.postValue(error?.message)
                        }
                    })
                }

                override fun failure(error: ApiError?) {
                    mFailureLiveData.postValue(error?.message)
                }
            })
        }
    }

    /**
     * Fire-and-forget, with no callback or LiveData update.
     */
    fun saveVideo(video: Video) {
        mVideoLocalRepository?.saveVideo(video)
    }

    /**
     * The updated row from the local repository is what gets posted, not the argument.
     */
    fun removeVideoDownloaded(video: Video) {
        mVideoLocalRepository?.updateVideoRemoved(video, object : ApiCallback<Video>() {
            override fun success(videoUpdated: Video?) {
                mVideoRemoved.postValue(videoUpdated)
            }
        })
    }

    fun saveCourseInfo(courseInfoData: CourseInfoData) {
        val subject: Subject? = courseInfoData.subjectData
        val course: Course? = courseInfoData.courseData?.apply {
            // The course is changed in place before the null check. It takes the subject's
            // subscribeOrder, or 1 when the subject or its order is null.
            this.subscribeOrder = subject?.subscribeOrder ?: 1
        }
        // Nothing is saved unless both parts are present. The course is inserted before the
        // subject.
        if (course != null && subject != null) {
            mCourseLocalRepository.insertCourse(course)
            mSubjectLocalRepository.saveSubject(subject)
        }
    }

    /**
     * Pairs a video with its resolved detail so both travel in one LiveData post.
     */
    class VideoDownload() {
        var video: Video? = null
        var videoDetail: VideoDetail? = null
    }

    /**
     * Implemented by the view that owns this model. Calls arrive on the main thread through the
     * LiveData observers.
     */
    interface OnVideoViewListener {
        fun onVideos(videos: List<Video>)
        fun onVideoTickOffSuccess(videoTickOff: VideoTickOff)
        fun onVideoReadyDownload(video: Video?, videoDetail: VideoDetail?)
    }
}
