package uk.co.privazo.privazo.model.video;

import java.util.List;

import uk.co.privazo.privazo.model.objects.video.TagActivity;
import uk.co.privazo.privazo.model.retrofit.ApiCallback;

/**
 * Tag activities kept on the device until the server has them.
 */
public interface IVideoTagLocalRepository {
    void getTagActivitiesByVideoId(int userId, int videoId, ApiCallback<List<TagActivity>> callback);

    void insertTagActivity(TagActivity tagActivity, ApiCallback<TagActivity> callback);

    void deleteTagActivitiesByVideoId(int userId, int videoId, ApiCallback<Boolean> callback);
}
