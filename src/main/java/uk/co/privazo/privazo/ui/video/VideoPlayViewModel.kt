/*
 * Backs a video player screen: it resolves a video's playback URL, loads the video's tags and
 * posts tag activities to a remote repository, keeping failed posts in a local store. Repository
 * callbacks push results into MutableLiveData with postValue, and subscribeLiveData attaches
 * observers that pass each non-null value on to one OnVideoViewListener. Loading tags first
 * replays any locally stored activities for the user and video, then fetches the remote tags and,
 * unless a replay failed, deletes the local copies. Failed posts are stored under the id given to
 * setVideoId, so that id should be set before posting or refreshing silently.
 */
package uk.co.privazo.privazo.ui.video

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.gson.Gson
import uk.co.privazo.privazo.BuildConfig
import uk.co.privazo.privazo.model.objects.video.Specification
import uk.co.privazo.privazo.model.objects.video.TagActivity
import uk.co.privazo.privazo.model.objects.video.VideoCode
import uk.co.privazo.privazo.model.objects.video.VideoDetail
import uk.co.privazo.privazo.model.objects.video.VideoTagResponse
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.ApiError
import uk.co.privazo.privazo.model.video.IVideoRepository
import uk.co.privazo.privazo.model.video.IVideoTagLocalRepository
import uk.co.privazo.privazo.model.video.VideoRepository
import uk.co.privazo.privazo.model.video.VideoTagLocalRepository

class VideoPlayViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        /**
         * Sent as the source argument of every postTagActivity call in this class, so the server
         * sees which app version created each activity.
         */
        internal val SOURCE = "android ${BuildConfig.VERSION_NAME}"
    }

    /**
     * LiveData keeps its latest value, so results posted before subscribeLiveData still reach the
     * listener once the observers are attached.
     */
    var mOnVideoViewListener: OnVideoViewListener? = null
        private set
    private val mIVideoTagLocalRepository: IVideoTagLocalRepository = VideoTagLocalRepository(application)
    internal val mIVideoRepository: IVideoRepository = VideoRepository()
    /**
     * Feeds both the tag and specification callbacks, while mTagsVideoSilently feeds only the tag
     * callback, so a silent refresh leaves specifications untouched.
     */
    private val mTagsVideo = MutableLiveData<VideoTagResponse>()
    val mTagsVideoSilently = MutableLiveData<VideoTagResponse>()
    internal val mVideoDetail = MutableLiveData<VideoDetail>()
    private val mNewTagActivity = MutableLiveData<TagActivity>()
    val mPostTagActivityFailed = MutableLiveData<TagActivity>()
    val mFailureLiveData = MutableLiveData<String>()
    var mLastDurationPlay = 0.0
    /**
     * Read only by the silent refresh and by insertLocalTagActivity; getVideoTags and getVideoUrl
     * take their own id instead.
     */
    private var mVideoId: Int? = null

    fun setVideoId(videoId: Int?) {
        mVideoId = videoId
    }

    /**
     * Starts locked; this class only stores the flag and reports its negation, so callers decide
     * what it guards.
     */
    private var isLockPostTagActivity = true
    fun lockUpdateTagActivity(lock: Boolean) {
        isLockPostTagActivity = lock
    }
    fun isUnlockUpdateTagActivity() = !isLockPostTagActivity

    /**
     * Reads only the full load in mTagsVideo and gives an empty list before the first response or
     * when it has no specifications.
     */
    fun getSpecifications(): List<Specification> = mTagsVideo.value?.specifications ?: arrayListOf<Specification>()
    /**
     * The observers call the listener through the field rather than the parameter, so the listener
     * passed most recently receives every event.
     */
    fun subscribeLiveData(lifecycleOwner: LifecycleOwner, onVideoViewListener: OnVideoViewListener) {
        mOnVideoViewListener = onVideoViewListener
        mTagsVideo.observe(lifecycleOwner, Observer { response: VideoTagResponse? ->
            if (response != null) {
                mOnVideoViewListener?.onVideoTagsLoaded(response)
                mOnVideoViewListener?.onSpecificationsLoaded(response.specifications ?: arrayListOf<Specification>())
            }
        })
        mTagsVideoSilently.observe(lifecycleOwner, Observer { response: VideoTagResponse? ->
            if (response != null) {
                mOnVideoViewListener?.onVideoTagsLoaded(response)
            }
        })
        mVideoDetail.observe(lifecycleOwner, Observer { videoDetail: VideoDetail? ->
            if (videoDetail != null) {
                val url = videoDetail.videoUrl
                // A detail without a URL is dropped, and the listener hears nothing for it.
                if (url != null) {
                    mOnVideoViewListener?.onVideoUrlLoaded(url)
                }
            }
        })

        mNewTagActivity.observe(lifecycleOwner, Observer { newTagActivity: TagActivity? ->
            if (newTagActivity != null) {
                mOnVideoViewListener?.onNewTagActivityCreated(newTagActivity)
            }
        })
    }

    fun getVideoTags(videoId: Int) {
        val user = UserUtils.getUser(getApplication())
        // With no stored user, the local query uses 0 but the remote path gets null, which makes
        // onDeleteLocalTagActivity skip the cleanup.
        val userId = user?.id
        mIVideoTagLocalRepository.getTagActivitiesByVideoId(
                userId ?: 0,
                videoId,
                object : ApiCallback<List<TagActivity>>() {
                    override fun success(value: List<TagActivity>?) {
                        val sum = value?.size ?: 0
                        // A null or empty local list means there is nothing to replay, so the
                        // remote tags are fetched at once.
                        if (sum <= 0) {
                            getVideoTagsOnRemote(userId, videoId)
                        } else {
                            // count rises on success and failure alike, so the remote fetch runs
                            // exactly once, after the last post answers; with 3 posts it fires on
                            // the third callback, whatever order they arrive in. After a failed
                            // post the local copies are kept for the next load.
                            var count = 0
                            // Shared by every callback below: one failed replay is enough to keep
                            // all local copies.
                            var failed = false
                            value?.forEach { tagActivity ->
                                mIVideoRepository.postTagActivity(
                                        tagActivity.tagVideoId,
                                        tagActivity.tagStartPercent,
                                        tagActivity.tagEndPercent,
                                        SOURCE,
                                        object : ApiCallback<TagActivity>() {
                                            override fun success(value: TagActivity?) {
                                                count++
                                                if (count == sum)
                                                    getVideoTagsOnRemote(userId, videoId, failed)
                                            }

                                            override fun failure(e: ApiError?) {
                                                count++
                                                failed = true
                                                if (count == sum)
                                                    getVideoTagsOnRemote(userId, videoId, failed)
                                            }
                                        }
                                )
                            }
                        }
                    }

                    // If the local store cannot be read, the remote tags are still loaded, and
                    // deletion of local rows is still attempted.
                    override fun failure(e: ApiError?) {
                        getVideoTagsOnRemote(userId, videoId)
                    }
                }
        )
    }

    /**
     * keepLocal defaults to false, so callers that do not replay anything clear the local rows
     * after a successful fetch.
     */
    internal fun getVideoTagsOnRemote(userId: Int?, videoId: Int, keepLocal: Boolean = false) {
        mIVideoRepository.getVideoTags(videoId, object : ApiCallback<VideoTagResponse>() {
            override fun success(value: VideoTagResponse?) {
                // A null body is posted as well, but the observer ignores null, so the listener is
                // not called.
                mTagsVideo.postValue(value)
                // Local copies are deleted only after the remote tags arrive, so a failed fetch
                // keeps them for the next load, as keepLocal does after a failed replay.
                if (!keepLocal) onDeleteLocalTagActivity(userId, videoId)

            }

            override fun failure(e: ApiError?) {
                // The message is null when the error is, and observers of mFailureLiveData get
                // that null.
                mFailureLiveData.postValue(e?.message)
            }
        })
    }

    /**
     * Refreshes tags through mTagsVideoSilently, whose observer skips the specifications callback.
     * Does nothing until setVideoId has supplied an id.
     */
    internal fun getVideoTagActivitiesSilently() {
        mVideoId?.let {
            mIVideoRepository.getVideoTags(it, object : ApiCallback<VideoTagResponse>() {
                override fun success(value: VideoTagResponse?) {
                    mTagsVideoSilently.postValue(value)
                }
            })
        }
    }

    fun getVideoUrl(videoId: Int) {
        mIVideoRepository.getVideoCode(videoId, object : ApiCallback<VideoCode>() {
            override fun success(value: VideoCode?) {
                // The URL is found in two steps: the code lookup gives a providerCode, and the
                // detail fetched by that code carries the URL. A missing code is passed on as an
                // empty string rather than stopping the chain.
                mIVideoRepository.getVideoDetail(
                        value?.providerCode ?: "",
                        object : ApiCallback<VideoDetail>() {
                            override fun success(value: VideoDetail?) {
                                mVideoDetail.postValue(value)
                            }

                            override fun failure(e: ApiError?) {
                                mFailureLiveData.postValue(e?.message)
                            }
                        }
                )
            }

            override fun failure(e: ApiError?) {
                mFailureLiveData.postValue(e?.message)
            }
        })
    }

    /**
     * Skips the code lookup and asks for the detail file directly, so the code "abc" is requested
     * as "abc.json". The result reaches the listener through mVideoDetail, just like getVideoUrl.
     */
    fun getVideoByCode(videoCode: String) {
        mIVideoRepository.getVideoDetail(
                "$videoCode.json",
                object : ApiCallback<VideoDetail>() {
                    override fun success(value: VideoDetail?) {
                            mVideoDetail.postValue(value)
                    }

                    override fun failure(e: ApiError?) {
                        mFailureLiveData.postValue(e?.message)
                    }
                }
        )
    }

    var isPlayerViewFullScreen = false
    var mTargetTagActivity: TagActivity? = null
    fun onPostTagActivities(tagActivities: List<TagActivity>) {
        // Only tags covering at least 5 percent are posted
        val listTagsCorrect: ArrayList<TagActivity> = arrayListOf<TagActivity>()
        tagActivities.forEach {
            if (it.durationPercent >= 5) {
                listTagsCorrect.add(it)
            }
        }
        // With 3 activities of 3, 5 and 12 percent, only two are posted, so the refresh runs on
        // the second callback. If none passes the filter, nothing is posted and no refresh
        // follows.
        val sum = listTagsCorrect.size
        var count = 0
        // Successes and failures both advance count, so one silent refresh follows the last
        // answer, in whatever order the answers arrive.
        listTagsCorrect.forEach { tagActivity ->
            mIVideoRepository.postTagActivity(
                    tagActivity.tagVideoId,
                    tagActivity.tagStartPercent,
                    tagActivity.tagEndPercent,
                    SOURCE,
                    object : ApiCallback<TagActivity>() {
                        override fun success(value: TagActivity?) {
                            // Logs the server's answer as JSON.
                            Log.d("aaa PostTagActivity", Gson().toJson(value))
                            count++
                            if (count == sum)
                                getVideoTagActivitiesSilently() // reload tag video
                        }

                        override fun failure(e: ApiError?) {
                            // A failed post is reported to the UI and also saved locally, so the
                            // next getVideoTags replays it to the server.
                            mPostTagActivityFailed.postValue(tagActivity)
                            insertLocalTagActivity(tagActivity)
                            count++
                            if (count == sum)
                                getVideoTagActivitiesSilently() // reload tag video
                        }
                    }
            )
        }
    }

    /**
     * Posts a zero-length activity whose start and end are both startPercent. Only a successful
     * answer with a body reaches onNewTagActivityCreated.
     */
    fun createNewTagActivity(tagVideoId: Int, startPercent: Double) {
        mIVideoRepository.postTagActivity(
                tagVideoId, startPercent, startPercent,
                SOURCE, object : ApiCallback<TagActivity>() {
            override fun success(value: TagActivity?) {
                Log.d("aaa Create TagActivity", Gson().toJson(value))
                value?.let { mNewTagActivity.postValue(it) }
            }

            override fun failure(e: ApiError?) {
                // Builds an activity only to report the failure; unlike the failures in
                // onPostTagActivities, it is not written to the local store.
                val tagActivity = TagActivity().apply {
                    videoTagId = tagVideoId
                    this.startPercent = startPercent
                    this.endPercent = startPercent
                }
                mPostTagActivityFailed.postValue(tagActivity)
            }
        })
    }

    internal fun insertLocalTagActivity(tagActivity: TagActivity) {
        // Ties the stored row to the video currently set; this is null if setVideoId was never
        // called.
        tagActivity.videoId = mVideoId
        // The callback only logs the stored row; nothing here reports whether the insert
        // succeeded.
        mIVideoTagLocalRepository.insertTagActivity(tagActivity, object : ApiCallback<TagActivity>() {
            override fun success(value: TagActivity?) {
                Log.d("insertLocalTagActivity", Gson().toJson(value))

            }
        })
    }

    private fun onDeleteLocalTagActivity(userId: Int?, videoId: Int) {
        // Without a user id, no rows are deleted, and the local activities stay in the store.
        if (userId == null) return
        mIVideoTagLocalRepository.deleteTagActivitiesByVideoId(userId, videoId, object : ApiCallback<Boolean>() {
            override fun success(value: Boolean?) {
                Log.d("deleteLocalTagActivity", "userId $userId - mVideoId: $videoId")
            }
        })
    }

}
