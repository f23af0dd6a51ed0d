package uk.co.privazo.privazo.model.objects

import com.google.gson.annotations.SerializedName

import uk.co.privazo.privazo.model.objects.courses.Concept

/**
 * One hit of the tag search in a subject: a video (id, title), the names of its tags that match as
 * one text, and the video's concept.
 */
class SearchTag {
    var id: Int? = null
    var title: String? = null
    var tags: String? = null

    @SerializedName("Concept")
    var concept: Concept? = null
}
