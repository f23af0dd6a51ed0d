package uk.co.privazo.privazo.model.retrofit

import android.os.Handler
import android.os.Looper

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import uk.co.privazo.privazo.model.profile.UserUtils

/**
 * The one Retrofit client of the app. The services are built once; each request goes to the
 * current hostApi (HostInterceptor) and carries the saved token as "Authorization: Bearer <token>"
 * when apiConfig has a context. The application sets apiConfig.context at start; Splash later sets
 * apiConfig.hostApi. Callbacks run on the main thread, as on Android.
 */
class ApiClient private constructor() {

    var apiConfig: ApiConfig = ApiConfig.ApiConfigBuilder().build()

    /** Base URL of every call, ending in "/": the stand-in server when set, else apiConfig's host. */
    val hostApi: String
        get() = HostInterceptor.server() ?: apiConfig.hostApi

    val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(HostInterceptor())
        .addInterceptor { chain ->
            val token = apiConfig.context?.let { UserUtils.getToken(it) } ?: ""
            val request = chain.request()
            chain.proceed(
                if (token.isBlank() || request.header("Authorization") != null) request
                else request.newBuilder().header("Authorization", "Bearer $token").build()
            )
        }
        .build()

    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build()

    val apiService: ApiService = retrofit.create(ApiService::class.java)

    val videoService: VideoService = retrofit.create(VideoService::class.java)

    companion object {
        /** Retrofit's base; HostInterceptor sends its requests to hostApi. */
        const val BASE_URL = "https://api.example/"

        private val client: ApiClient by lazy { ApiClient() }

        @JvmStatic
        fun getInstance(): ApiClient = client
    }
}
