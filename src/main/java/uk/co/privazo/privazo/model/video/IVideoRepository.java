package uk.co.privazo.privazo.model.video;

import uk.co.privazo.privazo.model.objects.video.TagActivity;
import uk.co.privazo.privazo.model.objects.video.VideoCode;
import uk.co.privazo.privazo.model.objects.video.VideoDetail;
import uk.co.privazo.privazo.model.objects.video.VideoTagResponse;
import uk.co.privazo.privazo.model.retrofit.ApiCallback;

/**
 * A video's tags and the user's watching of them, and where the video file is.
 */
public interface IVideoRepository {
    /**
     * Records that start..end percent of a video tag were watched.
     */
    void postTagActivity(int videoTagId, double startPercent, double endPercent, String source, ApiCallback<TagActivity> callback);

    void getVideoCode(int videoId, ApiCallback<VideoCode> callback);

    void getVideoTags(int videoId, ApiCallback<VideoTagResponse> callback);

    /**
     * The video host's detail of a video; the code ends in ".json".
     */
    void getVideoDetail(String videoCode, ApiCallback<VideoDetail> callback);
}
