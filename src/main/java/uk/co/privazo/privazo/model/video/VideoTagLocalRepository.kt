/*
 * Reads, inserts and deletes tag activities through dataDao on the diskIO executor from
 * BaseLocalRepository. Each method returns before the database work runs, and the ApiCallback is
 * then invoked on that executor's thread rather than the caller's.
 */
package uk.co.privazo.privazo.model.video

import android.app.Application

import uk.co.privazo.privazo.model.objects.video.TagActivity
import uk.co.privazo.privazo.model.repository.BaseLocalRepository
import uk.co.privazo.privazo.model.retrofit.ApiCallback

class VideoTagLocalRepository(application: Application) : BaseLocalRepository(application), IVideoTagLocalRepository {


    override fun deleteTagActivitiesByVideoId(
        userId: Int,
        videoId: Int,
        apiCallBack: ApiCallback<Boolean>
    ) {
        try {
            appExecutors.diskIO.execute {
                // If dataDao is null, the delete is skipped and success(true) is still reported.
                dataDao?.deleteTagActivitiesByVideoId(userId, videoId)
                apiCallBack.success(true)
            }
        } catch (exception: Exception) {
            apiCallBack.failure(null)
        }
    }

    override fun getTagActivitiesByVideoId(
        userId: Int,
        videoId: Int,
        apiCallBack: ApiCallback<List<TagActivity>>
    ) {
        try {
            appExecutors.diskIO.execute {
                // data is null when dataDao is null, and that null is passed straight to success.
                val data = dataDao?.getTagActivitiesByVideoId(userId, videoId)
                apiCallBack.success(data)
            }
        } catch (exception: Exception) {
            apiCallBack.failure(null)
        }
    }

    override fun insertTagActivity(tagActivity: TagActivity, apiCallBack: ApiCallback<TagActivity>) {
        appExecutors.diskIO.execute {
            dataDao?.insertTagActivity(tagActivity)
            // Reports back the same object it was given, not a row read back from the database.
            apiCallBack.success(tagActivity)
        }
    }

}
