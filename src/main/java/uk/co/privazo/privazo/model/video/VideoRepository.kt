/*
 * Each method turns a video request into a Retrofit call and enqueues it with the caller's
 * ApiCallback, so the method returns at once and the result arrives later through that callback.
 * Tag activity, video code and tag lookups go through apiService, while the detail lookup goes
 * through videoService; both come from BaseRepository.
 */
package uk.co.privazo.privazo.model.video

import uk.co.privazo.privazo.model.objects.video.TagActivity
import uk.co.privazo.privazo.model.objects.video.VideoCode
import uk.co.privazo.privazo.model.objects.video.VideoDetail
import uk.co.privazo.privazo.model.objects.video.VideoTagResponse
import uk.co.privazo.privazo.model.repository.BaseRepository
import uk.co.privazo.privazo.model.retrofit.ApiCallback

class VideoRepository: BaseRepository(), IVideoRepository {

    override fun postTagActivity(
        videoTagId: Int,
        startPercent: Double,
        endPercent: Double,
        source: String,
        apiCallback: ApiCallback<TagActivity>
    ) {
        apiService.postVideoTagActivity(videoTagId, startPercent, endPercent, source)
            .enqueue(apiCallback)
    }

    override fun getVideoCode(videoId: Int, apiCallback: ApiCallback<VideoCode>) {
        apiService.getVideoCode(videoId).enqueue(apiCallback)
    }

    override fun getVideoTags(videoId: Int, apiCallback: ApiCallback<VideoTagResponse>) {
        apiService.getVideoTags(videoId).enqueue(apiCallback)
    }

    /**
     * Unlike the other methods, this one is keyed by a code string rather than a numeric id and is
     * sent through videoService.
     */
    override fun getVideoDetail(videoCode: String, apiCallback: ApiCallback<VideoDetail>) {
        videoService.getVideoDetail(videoCode).enqueue(apiCallback)
    }
}
