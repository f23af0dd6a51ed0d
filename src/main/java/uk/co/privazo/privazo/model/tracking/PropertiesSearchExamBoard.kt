/*
 * Event sent without an account, naming the exam board searched for under the key examBoard.
 */
package uk.co.privazo.privazo.model.tracking

import com.google.gson.annotations.SerializedName

internal class PropertiesSearchExamBoard : BasePropertiesPublic() {

    @SerializedName("examBoard")
    var examBoard: String? = null

    override val action: String
        get() = DripEvent.SEARCH_EXAM_BOARD.nameEvent
}
