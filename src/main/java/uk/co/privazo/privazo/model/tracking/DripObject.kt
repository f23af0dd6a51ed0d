/*
 * Gson model of a payload whose "events" array holds entries, each with an action, a properties
 * object and an email.
 */
package uk.co.privazo.privazo.model.tracking

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

internal class DripObject {

    @SerializedName("events")
    var dripEvents: ArrayList<DripEvent> = ArrayList()

    constructor() {

    }

    open class DripEvent {
        @SerializedName("action")
        var action: String? = null
        @SerializedName("properties")
        var properties: BaseProperties? = null
        @SerializedName("email")
        var email: String? = null
    }

    /**
     * Builds a payload with exactly one event. The no-argument constructor leaves the list empty
     * for callers to fill.
     */
    constructor(email: String?, action: String?, baseProperties: BaseProperties) {
        dripEvents = ArrayList()
        val event = DripEvent()
        event.properties = baseProperties
        event.email = email
        event.action = action
        dripEvents.add(event)
    }
}
