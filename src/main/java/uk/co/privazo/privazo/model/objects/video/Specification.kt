/*
 * Gson model of a course video's specification; title swaps a blank or "~" server title for a
 * fixed generic sentence, and imageUrl cannot be assigned from outside the class.
 */
package uk.co.privazo.privazo.model.objects.video

import com.google.gson.annotations.SerializedName

class Specification {
    @SerializedName("course_id")
    private var courseId: Int? = null

    @SerializedName("title")
    private var rawTitle: String = ""

    @SerializedName("image_url")
    var imageUrl: String? = null
        private set

    @SerializedName("id")
    private var id: Int? = null

    @SerializedName("createdAt")
    private var createdAt: String? = null

    @SerializedName("updatedAt")
    private var updatedAt: String? = null

    val title: String
        get() {
            // A whitespace-only title also counts as missing, so "  " returns the fallback text.
            return if (rawTitle == "~" || rawTitle.isBlank())
                "This video covers useful information for your course"
            else
                rawTitle
        }
}
