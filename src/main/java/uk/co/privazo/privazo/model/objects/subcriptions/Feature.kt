/*
 * Serializable feature entry mapped by Gson; equality and hashing use both the private id and
 * featureName.
 */
package uk.co.privazo.privazo.model.objects.subcriptions

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Feature : Serializable {
    private val id : Int = 0
    @SerializedName("feature_name")
    val featureName: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Feature) return false
        return id == other.id && featureName == other.featureName
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        // featureName is nullable; Kotlin's hashCode on a null reference yields 0, so this cannot
        // throw.
        result = 31 * result + featureName.hashCode()
        return result
    }

    override fun toString(): String {
        return "Feature(id=$id, featureName=$featureName)"
    }
}
