/*
 * A serializable goal read through Gson names, in which only the selection flag can be changed
 * from outside.
 */
package uk.co.privazo.privazo.model.objects

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Locale

class Goal : Serializable {
    var id: Int? = null
        private set

    var name: String? = null
        private set

    @SerializedName("weekly_point")
    private var weeklyPoint: Int = 0

    var isSelected: Boolean = false

    /**
     * With weeklyPoint 150 this gives "150 xp/week".
     */
    val xpTitle: String
        get() = String.format(Locale.US, "%s xp/week", weeklyPoint)
}
