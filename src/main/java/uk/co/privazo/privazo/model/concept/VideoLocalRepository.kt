/*
 * Stores downloaded videos in the local database, separated by signed-in user. Work runs either on
 * the disk executor or inside suspend functions. Queries filter by the current user's id, using 0
 * when nobody is signed in. updateVideoRemoved deletes the video file and resets its download
 * fields before saving the row again.
 */
package uk.co.privazo.privazo.model.concept

import android.app.Application

import uk.co.privazo.privazo.model.download.DirectoryHelper
import uk.co.privazo.privazo.model.objects.Video
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.model.repository.BaseLocalRepository
import uk.co.privazo.privazo.model.retrofit.ApiCallback

internal class VideoLocalRepository(application: Application) : BaseLocalRepository(application) {

    fun getVideosByConceptId(conceptId: Int, apiCallback: ApiCallback<in List<Video>>) {
        appExecutors.diskIO.execute {
            // A missing user maps to id 0, as in deleteVideoById.
            val videos = dataDao.getVideosByConceptId(conceptId, UserUtils.getUser(application)?.id ?: 0)
            // Switches back to the main thread so the callback can update the UI.
            appExecutors.mainThread.execute { apiCallback.success(videos) }
        }
    }

    fun saveVideo(video: Video) {
        appExecutors.diskIO.execute {
            val user = UserUtils.getUser(application)
            // A missing user stores a null userId here, not the 0 the queries use.
            video.userId = user?.id
            dataDao.insertVideo(video)
        }
    }

    /**
     * As a suspend function, it runs in whatever coroutine context the caller chooses, with no
     * executor switch here.
     */
    suspend fun deleteVideoById(videoId: Int) {
        val userId = UserUtils.getUser(application)?.id ?: 0
        dataDao.deleteVideo(videoId, userId)
    }

    suspend fun getLocalVideos(): List<Video> {
        val userId = UserUtils.getUser(application)?.id ?: 0
        return dataDao.getVideos(userId)
    }

    fun updateVideoRemoved(video: Video, apiCallback: ApiCallback<Video>) {
        appExecutors.diskIO.execute {
            // The file is deleted first, because destinationPathVideo is cleared just below.
            DirectoryHelper.deleteFile(video.destinationPathVideo)
            video.urlDownload = ""
            video.setDownloadClicked(false)
            video.destinationPathVideo = ""
            video.downloaded = 0
            val user = UserUtils.getUser(application)
            video.userId = user?.id
            dataDao.insertVideo(video)
            // The callback runs on the disk thread, unlike the one in getVideosByConceptId.
            apiCallback.success(video)
        }
    }
}
