/*
 * Same payload shape as DripObject, except that each event's properties are typed as
 * BasePropertiesPublic.
 */
package uk.co.privazo.privazo.model.tracking

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

internal class DripObjectPublic {

    @SerializedName("events")
    private var dripEvents: ArrayList<DripEvent> = ArrayList()

    constructor() {

    }

    open class DripEvent {
        @SerializedName("action")
        var action: String? = null
        @SerializedName("properties")
        var properties: BasePropertiesPublic? = null
        @SerializedName("email")
        var email: String? = null
    }

    constructor(email: String?, action: String?, baseProperties: BasePropertiesPublic) {
        dripEvents = ArrayList()
        val event = DripEvent()
        event.properties = baseProperties
        event.email = email
        event.action = action
        dripEvents.add(event)
    }
}
