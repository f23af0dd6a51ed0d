/*
 * Holds the API host and Android context, set through a fluent builder because the constructor is
 * private.
 */
package uk.co.privazo.privazo.model.retrofit

import android.content.Context

class ApiConfig private constructor() {
    var hostApi = "https://api.example/"
    var context: Context? = null

    fun setLogDebug(logDebug: Boolean) {}

    class ApiConfigBuilder {
        /**
         * Each builder owns one ApiConfig, and build returns that same instance, so setter calls
         * made after build still change the built config.
         */
        private val apiConfig: ApiConfig = ApiConfig()


        fun setContext(context: Context): ApiConfigBuilder{
            apiConfig.context = context
            return this
        }


        fun setLogDebug(logDebug: Boolean): ApiConfigBuilder {
            apiConfig.setLogDebug(logDebug)
            return this
        }

        fun setHostApi(baseHostUrl: String): ApiConfigBuilder {
            apiConfig.hostApi = baseHostUrl
            return this
        }

        fun build(): ApiConfig {
            return apiConfig
        }
    }
}
