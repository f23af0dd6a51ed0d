/*
 * Gives remote repositories the API and video Retrofit services, taken from the ApiClient
 * singleton, on top of BaseDataSource.
 */
package uk.co.privazo.privazo.model.repository

import uk.co.privazo.privazo.model.BaseDataSource
import uk.co.privazo.privazo.model.retrofit.ApiClient
import uk.co.privazo.privazo.model.retrofit.ApiService
import uk.co.privazo.privazo.model.retrofit.VideoService

abstract class BaseRepository : BaseDataSource() {
    protected val apiService: ApiService
    protected val videoService: VideoService

    /**
     * This runs in the base constructor before any subclass initialiser, so subclasses can already
     * use both services in their own init blocks.
     */
    init {
        apiService = ApiClient.getInstance().apiService
        videoService = ApiClient.getInstance().videoService
    }
}
