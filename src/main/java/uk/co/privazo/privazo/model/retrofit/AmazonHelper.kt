package uk.co.privazo.privazo.model.retrofit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Fetches files (revision guide PDFs) by their absolute URL from the file store, through
 * HostInterceptor like every other request.
 */
object AmazonHelper {

    private val client: OkHttpClient by lazy { OkHttpClient.Builder().addInterceptor(HostInterceptor()).build() }

    /**
     * The file's bytes, posted once they have arrived; null when the URL is not valid, the request
     * fails or the answer is not 2xx.
     */
    fun getByteDataAsync(url: String): LiveData<ByteArray?> {
        val data = MutableLiveData<ByteArray?>()
        val request = try {
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            data.postValue(null)
            return data
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = data.postValue(null)

            override fun onResponse(call: Call, response: Response) {
                data.postValue(try {
                    response.use { if (it.isSuccessful) it.body()?.bytes() else null }
                } catch (e: IOException) {
                    null
                })
            }
        })
        return data
    }
}
