/*
 * Turns each Retrofit result into one call to success or failure from BaseApiCallback: a 2xx body
 * goes to success, an error body is parsed as ApiError JSON, and other cases build an ApiError
 * from the status code and message.
 */
package uk.co.privazo.privazo.model.retrofit

import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class ApiCallback<T> : BaseApiCallback<T>(), Callback<T> {
    override
    fun onResponse(call: Call<T>, response: Response<T>) {
        try {
            if (response.isSuccessful) {
                success(response.body())
            } else if (response.errorBody() != null) {
                // The error body stream can be read only once, so its text is kept for the
                // fallback below.
                val errorString = response.errorBody()?.string() ?: ""
                try {
                    var apiError = Gson().fromJson(
                        errorString,
                        ApiError::class.java
                    )
                    // Gson gives null for empty text, so a 500 with an empty body becomes
                    // ApiError(500, response.message()).
                    if (apiError == null)
                        apiError = ApiError(response.code(), response.message())
                    failure(apiError)
                } catch (e: Exception) {
                    failure(ApiError(response.code(), errorString))
                }

            } else {
                failure(ApiError(response.code(), response.message()))
            }
        } catch (throwable: Throwable) {
            throw throwable
        }

    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        failure(ApiError(404, "The device cannot connect to the internet at the moment, offline mode is activated for viewing offline video"))
    }
}
