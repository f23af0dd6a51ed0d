/*
 * Groups concepts under one title and number, as mapped from JSON.
 */
package uk.co.privazo.privazo.model.objects.courses

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ConceptGroup : Serializable {
    @SerializedName("status")
    private val status: String? = null

    @SerializedName("module_id")
    private val moduleId: Int? = null

    @SerializedName("id")
    val id: Int? = null

    @SerializedName("title")
    val title: String? = null

    @SerializedName("number")
    val number: Int? = null

    @SerializedName("Concepts")
    private val rawConcepts: List<Concept>? = null
    /**
     * Returns a new list sorted by level, then number, with nulls first. The Concept objects are
     * shared, so edits made to them persist.
     */
    val concepts: List<Concept>?
        get() = rawConcepts?.sortedWith(compareBy({ it.level }, { it.number }))
}
