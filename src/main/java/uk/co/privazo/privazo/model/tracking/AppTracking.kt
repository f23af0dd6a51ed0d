package uk.co.privazo.privazo.model.tracking

import android.content.Context

import com.google.gson.Gson

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import uk.co.privazo.privazo.model.retrofit.ApiClient

/**
 * Reports events to the tracking services: Drip batches as they are, and named app events with
 * their data. The services cannot be had here, so each report goes, with the user's token, to the
 * backend's recorder POST hostApi + "api/tracking/{drip|appsflyer|firebase}" (the stand-in server
 * keeps them). Reports are not retried and their answers are ignored.
 */
object AppTracking {

    internal fun trackingDrip(drip: DripObject) = post("drip", drip)

    internal fun trackingDripPublic(drip: DripObjectPublic) = post("drip", drip)

    /**
     * Collects one event's data, then reports it under a name.
     */
    class Builder {
        private val data = LinkedHashMap<String, Any?>()

        fun putData(key: String, value: Any?) {
            data[key] = value
        }

        fun appsFlyerTrackEvent(context: Context?, name: String) = post("appsflyer", mapOf("name" to name, "data" to data))

        fun firebaseTrackEvent(context: Context?, name: String) = post("firebase", mapOf("name" to name, "data" to data))
    }

    private fun post(service: String, event: Any) {
        val client = ApiClient.getInstance()
        val body = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(event))
        val request = Request.Builder().url(client.hostApi + "api/tracking/" + service).post(body).build()
        client.okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {}

            override fun onResponse(call: Call, response: Response) = response.close()
        })
    }
}
