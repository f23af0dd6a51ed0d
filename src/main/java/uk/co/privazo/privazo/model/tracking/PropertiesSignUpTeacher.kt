/*
 * Gson properties for a teacher signup. name, school, email and position start as empty strings,
 * and action always returns SIGNUP_TEACHER's nameEvent.
 */
package uk.co.privazo.privazo.model.tracking

import com.google.gson.annotations.SerializedName

internal class PropertiesSignUpTeacher : BaseProperties() {

    @SerializedName("name")
    var name: String = ""

    @SerializedName("school")
    var school: String = ""

    @SerializedName("email")
    var email: String = ""

    @SerializedName("position")
    var position: String = ""

    override val action: String
        get() = DripEvent.SIGNUP_TEACHER.nameEvent
}
