/*
 * Holds one exam pack as Gson fills it from JSON, and turns its resource tree into flat, ordered
 * lists for display. Top-level resources are ordered by number. Each resource with children is
 * followed by those children, also ordered by number, so one nested level is flattened. Difficulty
 * tags come from the top-level resources, and availability compares a rank with their tier orders.
 */
package uk.co.privazo.privazo.model.objects.exampack

import com.google.gson.annotations.SerializedName

class ExamPack: IExampack {

    @SerializedName("isResultLimited")
    private var isResultLimited: Boolean? = null

    @SerializedName("resources")
    var resources: List<Resource>? = null
        private set

    /**
     * "All" returns the whole flattened list. Any other value keeps only top-level resources with
     * that difficulty, and their children are added whatever the children's own difficulty is.
     */
    override fun getResourcesByDifficulty(difficulty: String): List<IResource> {
        if (difficulty == "All") {
            return allResources
        } else {
            val result = ArrayList<IResource>()
            resources
                ?.filter { it.difficulty == difficulty }
                ?.sortedBy { it.number }
                ?.forEach {
                    result.add(it)
                    if (it.isHaveSubExamPack) {
                        result.addAll(it.resources?.sortedBy { it.number } ?: emptyList())
                    }
                }

            return result
        }
    }

    /**
     * Rebuilt on every read. A null resources list gives an empty list.
     */
    val allResources: List<Resource>
        get() = ArrayList<Resource>().also { result ->
            resources
                ?.sortedBy { it.number }
                ?.forEach {
                    result.add(it)
                    if (it.isHaveSubExamPack) {
                        result.addAll(it.resources?.sortedBy { it.number } ?: emptyList())
                    }
                }
        }

    /**
     * Only top-level difficulties count, and grouping removes duplicates, so each distinct value,
     * including an empty one, appears once in alphabetical order.
     */
    override fun getDifficulties(): List<ExamPackTag> {
        return resources
            ?.sortedBy { it.number }
            ?.groupBy { it.difficulty }
            ?.keys
            ?.toList()
            ?.map { ExamPackTag().apply { name=it } }
            ?.sortedBy { it.name } ?: emptyList()
    }

    /**
     * True when any top-level resource has a tier order at most rank. For example, rank 1 with
     * tier orders 2 and 3 gives false, while a resource with no Tier counts as order 0.
     */
    fun isExamPackAvailable(rank: Int): Boolean {
        val matchedResources = resources?.filter { resource ->
            return@filter rank >= resource.tierOrder
        } ?: emptyList()

        return matchedResources.isNotEmpty()
    }

    fun isHaveRevision(): Boolean {
        return isResultLimited == true || resources?.isNotEmpty() == true
    }

    /**
     * Reads the first top-level resource in list order, not by number.
     */
    fun getRevisionPdfUrl(): String {
        return if (resources?.isNotEmpty() == true) resources?.first()?.getRevisionUrl().orEmpty() else ""
    }
}
