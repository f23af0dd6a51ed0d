/*
 * A course material read through Gson names, which decides whether it is unlocked: either server
 * access flag, or a payment flag set later through setPaymented, enables it.
 */
package uk.co.privazo.privazo.model.objects

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import uk.co.privazo.privazo.model.objects.courses.IModule

class Material : Serializable, IModule {
    @SerializedName("course_id")
    var courseId: Int? = null
        private set

    @SerializedName("concept_id")
    var conceptId: Int? = null
        private set

    var type: String? = null
        private set
    private var isPaymented: Boolean = false
    var hasMemberAccessFile: Boolean? = null
        private set
    var hasAllAccessFile: Boolean? = null
        private set

    fun setPaymented(isPaymented: Boolean) {
        this.isPaymented = isPaymented
    }

    /**
     * Null access flags count as false, so a material with neither flag and no payment stays
     * disabled.
     */
    val isEnableMaterialCourse: Boolean
        get() = hasMemberAccessFile == true || hasAllAccessFile == true || isPaymented
}
