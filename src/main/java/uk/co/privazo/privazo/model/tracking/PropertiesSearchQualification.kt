/*
 * Event sent without an account, naming the qualification searched for under the key
 * qualification.
 */
package uk.co.privazo.privazo.model.tracking

import com.google.gson.annotations.SerializedName

internal class PropertiesSearchQualification : BasePropertiesPublic() {

    @SerializedName("qualification")
    var qualification: String? = null

    override val action: String
        get() = DripEvent.SEARCH_QUALIFICATION.nameEvent
}
