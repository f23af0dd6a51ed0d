package uk.co.privazo.privazo.model.tracking

import com.google.gson.annotations.SerializedName

internal class PropertiesMotivation : BaseProperties() {

    var email: String = ""

    @SerializedName("signup_motivation")
    var motivation: String = ""

    fun setName(name: String) = Unit
    fun setSchool(school: String) = Unit

    override val action: String
        get() = DripEvent.MOTIVATION.nameEvent
}
