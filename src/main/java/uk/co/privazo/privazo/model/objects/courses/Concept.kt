/*
 * Holds one course concept as mapped from JSON by Gson field names. It exposes its title, level,
 * id and group id through IConcept, so it can sit in the same lists as group headers. Status,
 * completed video count and the replacement flag are mutable, so a parent Course can copy fresh
 * progress onto it.
 */
package uk.co.privazo.privazo.model.objects.courses

import android.content.Context
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import uk.co.privazo.privazo.model.profile.UserUtils

class Concept : IConcept, Serializable {
    @SerializedName("access")
    val access: String? = null

    @SerializedName("badge")
    val badge: String? = null

    @SerializedName("createdAt")
    private val createdAt: String? = null

    @SerializedName("id")
    val id: Int? = null

    @SerializedName("level")
    val level: Int? = null

    @SerializedName("number")
    val number: Int? = null

    @SerializedName("quiz_id")
    val quizId: Int? = null

    @SerializedName("show_placement_quiz")
    val showPlacementQuiz: Boolean? = null

    @SerializedName("status")
    var status: String? = null

    @SerializedName("updatedAt")
    private val updatedAt: String? = null

    @SerializedName("course_id")
    private val courseId: Int? = null

    @SerializedName("total_videos")
    val totalVideos: Int = 0

    @SerializedName("completed_videos")
    var completedVideos: Int = 0

    @SerializedName("is_done_replacement")
    var isDoneReplacement: Boolean = false

    @SerializedName("title")
    val title = ""

    override fun getConceptTitle(): String = title

    override fun getConceptLevel(): Int? = level

    override fun getConceptId(): Int? = id

    @SerializedName("concept_group_id")
    private val groupId = -1

    override fun getConceptGroupId(): Int = groupId

    /**
     * Returns true only when the server flag is true, the replacement is not done and UserUtils
     * allows it. Paid concepts also need more than two paid levels, so 2 gives false and 3 gives
     * true. Any other access value passes.
     */
    fun isShowPlacementQuiz(context: Context, totalPaidLevels: Int): Boolean {
        return if (showPlacementQuiz == true && !isDoneReplacement) {
            if (UserUtils.isShowStartReplacementQuiz(context)) {
                if (access == "paid") {
                    totalPaidLevels > 2
                } else true
            } else false
        } else false
    }
}
