/*
 * Holds a Gson-parsed topic and hands out its videos labelled with the topic's concept and display
 * name.
 */
package uk.co.privazo.privazo.model.objects

import com.google.gson.annotations.SerializedName

class Topic {
    @SerializedName("course_id")
    private var courseId: Int? = null

    val number: Int? = null

    @SerializedName("number_in_concept")
    private var numberInConcept: Int? = null

    @SerializedName("display_name")
    val displayName: String? = null

    @SerializedName("concept_id")
    val conceptId: Int? = null

    @SerializedName("Videos")
    private val videos: MutableList<Video> = ArrayList()
    /**
     * Writes conceptId and displayName into each stored Video in place, then returns a new list
     * ordered by video number; a null displayName becomes an empty string.
     */
    fun getVideos(): List<Video> {
        return videos
            .onEach {
                it.conceptId = conceptId
            }
            .onEach {
                it.displayName = displayName ?: ""
            }
            .sortedBy(Video::number)
            .toList()
    }
}
