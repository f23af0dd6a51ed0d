/*
 * Fetches the app's version and settings from the server. getAppVersion sends a plain OkHttp GET
 * to the API host and hands the callback either the body text or an ApiError. getSettings passes
 * the callback to the shared apiService call. Both return at once and deliver results later.
 */
package uk.co.privazo.privazo.model.appversion

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import uk.co.privazo.privazo.model.objects.AppSetting
import uk.co.privazo.privazo.model.repository.BaseRepository
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.ApiClient
import uk.co.privazo.privazo.model.retrofit.ApiError

class AppRepository : BaseRepository() {

    fun getAppVersion(apiCallback: ApiCallback<String>) {
        // The path is added straight onto hostApi, so hostApi must end with a slash for the URL to
        // be valid.
        val request: Request = Request.Builder().url(ApiClient.getInstance().hostApi + "api/settings/androidVersion")
            .get().build()

        val client = OkHttpClient()

        // OkHttp calls onResponse for any HTTP status, so an error status is reported as a failure.
        // Both callbacks run on an OkHttp background thread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Network errors give the callback a null ApiError, so failure handlers must
                // accept null.
                apiCallback.failure(null)
            }

            override fun onResponse(call: Call, response: Response) {
                // Reading the body as a string consumes it, and a response with no body passes
                // null to success.
                if (response.isSuccessful) apiCallback.success(response.body()?.string())
                else response.use { apiCallback.failure(ApiError(it.code(), it.message())) }
            }
        })
    }

    fun getSettings(apiCallback: ApiCallback<AppSetting>) {
        apiService.versionApp.enqueue(apiCallback)
    }
}
