/*
 * Gson properties for the signup motivation event. Every string field starts empty rather than
 * null.
 */
package uk.co.privazo.privazo.model.tracking

import com.google.gson.annotations.SerializedName

internal class PropertiesMotivation : BaseProperties() {

    /**
     * Without SerializedName, Gson uses the field name email as its key.
     */
    var email: String = ""

    @SerializedName("signup_motivation")
    var motivation: String = ""

    @SerializedName("name")
    var name: String = ""

    @SerializedName("school")
    var school: String = ""

    override val action: String
        get() = DripEvent.MOTIVATION.nameEvent
}
