/*
 * Gson properties for a student signup. name, school, email and year start as empty strings, and
 * action always returns SIGNUP_STUDENT's nameEvent.
 */
package uk.co.privazo.privazo.model.tracking

import com.google.gson.annotations.SerializedName

internal class PropertiesSignUpStudent : BaseProperties() {

    @SerializedName("name")
    var name: String = ""

    @SerializedName("school")
    var school: String = ""

    @SerializedName("email")
    var email: String = ""

    @SerializedName("year")
    var year: String = ""

    override val action: String
        get() = DripEvent.SIGNUP_STUDENT.nameEvent
}
