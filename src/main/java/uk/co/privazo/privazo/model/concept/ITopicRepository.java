/*
 * Asynchronous repository contract for topics: it fetches the topics under a concept id and ticks
 * off a video by id, and each method hands its result to the supplied ApiCallback.
 */
package uk.co.privazo.privazo.model.concept;

import java.util.List;

import uk.co.privazo.privazo.model.objects.Topic;
import uk.co.privazo.privazo.model.objects.VideoTickOff;
import uk.co.privazo.privazo.model.retrofit.ApiCallback;

public interface ITopicRepository {
    void getTopicsByConceptId(int conceptId, ApiCallback<List<Topic>> callback);

    void tickOffVideo(int videoId, ApiCallback<VideoTickOff> callback);
}
