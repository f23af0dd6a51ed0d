package uk.co.privazo.privazo.model.retrofit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

import uk.co.privazo.privazo.model.objects.video.VideoDetail;

/**
 * The video host's media API, relative to ApiClient.hostApi like ApiService.
 */
public interface VideoService {

    /** The code is the video's provider code with ".json" appended, e.g. "f167wi9tad.json". */
    @GET("api/medias/{code}")
    Call<VideoDetail> getVideoDetail(@Path("code") String code);
}
