package uk.co.privazo.privazo.model.tracking

import com.google.gson.annotations.SerializedName

/**
 * Whether the user agreed to get emails.
 */
internal class PropertiesGDPR : BaseProperties() {

    @SerializedName("granted")
    var granted: Boolean = false

    override val action: String
        get() = DripEvent.GDPR.nameEvent
}
