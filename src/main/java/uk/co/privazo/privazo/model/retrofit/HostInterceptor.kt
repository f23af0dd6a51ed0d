package uk.co.privazo.privazo.model.retrofit

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Points requests at ApiClient.hostApi, read at each request. When the system property
 * privazo.server names the stand-in server, every request for the example hosts the code names,
 * or for the host ApiConfig holds, goes to it. Unset, only requests for Retrofit's fixed base
 * (ApiClient.BASE_URL) move, to ApiConfig's host, so they follow later ApiConfig.hostApi changes.
 * Other URLs pass unchanged.
 */
class HostInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = redirect(request.url())
        return chain.proceed(if (url == request.url()) request else request.newBuilder().url(url).build())
    }

    companion object {
        const val SERVER_PROPERTY = "privazo.server"
        private val HOSTS = setOf("api.example", "study-app.example", "app.example")

        /** The server's base URL from the system property, or null when it is not set. */
        @JvmStatic
        fun server(): String? = System.getProperty(SERVER_PROPERTY)?.takeIf { it.isNotBlank() }

        /** The URL that a request for [url] goes to; an unparsable URL is returned unchanged. */
        @JvmStatic
        fun redirect(url: String): String = HttpUrl.parse(url)?.let { redirect(it).toString() } ?: url

        @JvmStatic
        fun redirect(url: HttpUrl): HttpUrl {
            val configured = ApiClient.getInstance().apiConfig.hostApi
            val server = server()
            val hosts = if (server == null) setOf(host(ApiClient.BASE_URL)) else HOSTS + host(configured)
            val target = HttpUrl.parse(server ?: configured) ?: return url
            if (url.host() !in hosts || (url.host() == target.host() && url.port() == target.port())) return url
            return url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port())
                .encodedPath(target.encodedPath().trimEnd('/') + url.encodedPath()).build()
        }

        private fun host(url: String) = HttpUrl.parse(url)?.host() ?: ""
    }
}
