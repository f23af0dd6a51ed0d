/*
 * Models a course mapped from JSON as modules that hold concept groups, which in turn hold
 * concepts. updateConcept writes fresh state into the matching concept in that tree. The count and
 * ratio methods read statuses across it. getModule builds the display list: an optional intro
 * video followed by the modules.
 */
package uk.co.privazo.privazo.model.objects.courses

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import uk.co.privazo.privazo.model.objects.Material

class Course : Serializable {
    @SerializedName("associated_id")
    private val associatedId: Int? = null

    @SerializedName("university_id")
    private val universityId: Int? = null

    @SerializedName("total_videos")
    private val totalVideos: String? = null

    @SerializedName("Modules")
    var modules: List<Module>? = null

    @SerializedName("intro_video")
    private val introVideo: String? = null

    @SerializedName("intro_video_thumb")
    private val introVideoThumb: String? = null

    @SerializedName("hide_topic_title")
    private val hideTopicTitle = false

    @SerializedName("no_quiz")
    private val noQuiz: String? = null

    @SerializedName("no_progress")
    private val noProgress: Any? = null
    val id: Int? = null
    val code = ""
    val title = ""

    @SerializedName("subject_block_id")
    val subjectBlockId: Int? = null
    val qualification = ""
    val discipline = ""

    val price: Double? = null

    val number: Int? = null

    var hasPurchased = false
    var subscribeOrder = 1

    var materials: List<Material>? = null

    /**
     * Copies the status, completed videos and replacement flag onto the first concept whose id
     * equals the given one. The return leaves the whole function, so later matches are left
     * untouched.
     */
    fun updateConcept(concept: Concept) {
        modules?.forEach { module ->
            module.conceptGroups?.forEach { group ->
                group.concepts?.find { it.id == concept.id }?.let {
                    it.status = concept.status
                    it.completedVideos = concept.completedVideos
                    it.isDoneReplacement = concept.isDoneReplacement
                    return
                }
            }
        }
    }

    /**
     * Counts concepts whose status equals the argument exactly, case included. Null statuses never
     * match.
     */
    fun getCountConceptByStatus(status: String): Int {
        var count = 0
        modules?.forEach { module ->
            module.conceptGroups?.forEach { group ->
                count += (group.concepts?.filter { it.status.equals(status) }?.size ?: 0)
            }
        }
        return count
    }

    fun getRatioConceptDone(): Int {
        // For example, 3 done out of 8 gives 37.5, which rounds to 38. With no concepts the
        // division yields NaN, and Math.round turns that into 0.
        return Math.round((getCountConceptByStatus("done") / allConcepts.size.toFloat()) * 100)
    }

    val courseSymbol: String
        get() {
            // Splits discipline at the first whitespace run. A lone two-character word is returned
            // as is. A numeric second part gives that number, so "Maths 101" gives "101".
            // Otherwise the first characters of the non-blank parts are joined, so "Computer
            // Science" gives "CS", and "Economics" gives "E" once the index error is caught.
            val splitText = discipline?.split("\\s+".toRegex(), limit = 2)

            if (splitText.isNullOrEmpty()) return ""

            fun getUpperCaseInitial(list: List<String>): String {
                val builder = StringBuilder()

                list.forEach {
                    if (it.isNotBlank()) {
                        builder.append(it.first())
                    }
                }

                return builder.toString()
            }

            if (splitText.size == 1 && !splitText[0].isBlank() && splitText[0].length == 2) return splitText[0]

            return try {
                splitText[1].toInt().toString()
            } catch (e: Exception) {
                getUpperCaseInitial(splitText)
            }
        }

    /**
     * Flattens each group's sorted concepts into a new list, in module and group order.
     */
    val allConcepts: List<Concept>
        get() {
            val concepts = mutableListOf<Concept>()
            modules?.forEach { module ->
                module.conceptGroups?.forEach { group ->
                    group.concepts?.let {
                        concepts.addAll(it)
                    }
                }
            }
            return concepts
        }

    fun getModule(): ArrayList<IModule> {
        val listModule = arrayListOf<IModule>()

        introVideo?.let {
            val introVideoItem = IntroVideo()
            introVideoItem.introVideo = introVideo
            introVideoItem.setIntroVideoThumb(introVideoThumb)

            listModule.add(introVideoItem)
        }

        // Each module gets the course's hideTopicTitle before it is added. The intro video item,
        // when present, stays first.
        modules?.map {
            it.setHideTopicTitle(hideTopicTitle)
            it
        }?.let {
            listModule.addAll(it)
        }

        return listModule
    }
}
