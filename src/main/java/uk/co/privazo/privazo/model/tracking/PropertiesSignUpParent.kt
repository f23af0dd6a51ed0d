/*
 * Gson properties for a parent signup. name and email start empty, and action always returns
 * SIGNUP_PARENT's nameEvent.
 */
package uk.co.privazo.privazo.model.tracking

import com.google.gson.annotations.SerializedName

internal class PropertiesSignUpParent: BaseProperties() {

    @SerializedName("name")
    var name: String = ""

    @SerializedName("email")
    var email: String = ""

    @get:SerializedName("email")
    override val action: String
        get() = DripEvent.SIGNUP_PARENT.nameEvent
}
