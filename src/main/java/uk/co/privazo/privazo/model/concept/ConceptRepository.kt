/*
 * Remote implementation of ITopicRepository: each method queues the matching apiService call from
 * the shared ApiClient and passes its result to the given callback when the request completes.
 */
package uk.co.privazo.privazo.model.concept

import uk.co.privazo.privazo.model.objects.Topic
import uk.co.privazo.privazo.model.objects.VideoTickOff
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.ApiClient

class ConceptRepository : ITopicRepository {

    override fun tickOffVideo(videoId: Int, apiCallback: ApiCallback<VideoTickOff>) {
        ApiClient.getInstance().apiService.tickOffVideo(videoId).enqueue(apiCallback)
    }

    override fun getTopicsByConceptId(conceptId: Int, apiCallback: ApiCallback<List<Topic>>) {
        ApiClient.getInstance().apiService.getTopicsByConceptId(conceptId).enqueue(apiCallback)
    }
}
