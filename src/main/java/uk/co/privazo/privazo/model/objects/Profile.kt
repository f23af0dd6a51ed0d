/*
 * A read-only user profile filled from JSON, with both Gson and Moshi names mapping user_type and
 * user_id; only picture is computed, by prefixing the stored badge file name with the ApiClient
 * host and the user-badges path.
 */
package uk.co.privazo.privazo.model.objects

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

import java.util.Locale

import uk.co.privazo.privazo.model.retrofit.ApiClient

class Profile {
    var referral: String? = null
        private set

    @SerializedName("user_type")
    @field:Json(name = "user_type")
    var userType: String? = null
        private set

    var university: String? = null
        private set

    var degree: String? = null
        private set

    var year: String? = null
        private set

    @SerializedName("user_id")
    @field:Json(name = "user_id")
    private var userId: Int? = null

    // The stored value is the badge file name; the getter returns its full url
    var picture: String? = null
        get() {
            // The host is taken from ApiClient each time picture is read, not stored with the
            // profile.
            val apiClient = ApiClient.getInstance()
            return String.format(Locale.US, "%s%s%s", apiClient.hostApi, "user-badges/", field)
        }
        private set

}
