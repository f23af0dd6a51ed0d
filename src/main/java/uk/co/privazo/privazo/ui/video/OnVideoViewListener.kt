/*
 * Callbacks that a video screen receives as video data arrives: specifications, the playable URL,
 * tags and newly created tag activities.
 */
package uk.co.privazo.privazo.ui.video

import uk.co.privazo.privazo.model.objects.video.Specification
import uk.co.privazo.privazo.model.objects.video.TagActivity
import uk.co.privazo.privazo.model.objects.video.VideoTagResponse

interface OnVideoViewListener {

    fun onSpecificationsLoaded(specifications: List<Specification>)
    fun onVideoUrlLoaded(videoUrl : String)

    /**
     * These two have empty default bodies, so implementers must supply only the first two
     * callbacks.
     */
    fun onVideoTagsLoaded(response: VideoTagResponse) {}

    fun onNewTagActivityCreated(tagActivity: TagActivity) {}

}
