/*
 * Models one exam-pack resource as Gson fills it from JSON, including an optional list of child
 * resources. The payload carries ten generic slots, field_1 to field_10, and the nested
 * ResourceMap records which key each slot carries. The URL and difficulty getters scan the slots
 * from 1 to 10 and return the first slot whose map entry equals the wanted key. Status and the
 * solution flag have no SerializedName and are changed through their setters.
 */
package uk.co.privazo.privazo.model.objects.exampack

import com.google.gson.annotations.SerializedName

import uk.co.privazo.privazo.model.objects.subcriptions.Tier

class Resource : IResource {

    @SerializedName("createdAt")
    private var createdAt: String? = null

    @SerializedName("description")
    private var description: Any? = null

    @SerializedName("extension")
    private var extension: Any? = null

    /**
     * Generic value slots whose meaning comes only from the matching entry in resourceMap, so the
     * same slot can hold a URL in one resource and a difficulty in another.
     */
    @SerializedName("field_1")
    private var field1: String? = null

    @SerializedName("field_10")
    private var field10: String? = null

    @SerializedName("field_2")
    private var field2: String? = null

    @SerializedName("field_3")
    private var field3: String? = null

    @SerializedName("field_4")
    private var field4: String? = null

    @SerializedName("field_5")
    private var field5: String? = null

    @SerializedName("field_6")
    private var field6: String? = null

    @SerializedName("field_7")
    private var field7: String? = null

    @SerializedName("field_8")
    private var field8: String? = null

    @SerializedName("field_9")
    private var field9: String? = null

    @SerializedName("id")
    var id: Int? = null
        private set

    /**
     * Starts empty and changes only through setStatus.
     */
    private var _status = ""
    override fun getStatus(): String = _status

    // Expose it when this resource contain sub exam-pack
    override fun isHaveSubExamPack(): Boolean = resources?.isNotEmpty() == true

    /**
     * False until setShowSolution is called; read back through isShowSolution.
     */
    private var showSolution = false

    @SerializedName("name")
    private var name: String? = null

    @SerializedName("number")
    var number: Int? = null
        private set

    @SerializedName("owner_id")
    private var ownerId: Int? = null

    @SerializedName("owner_type")
    private var ownerType: String? = null

    @SerializedName("part")
    private var part: String? = null
    /**
     * A blank or missing part gives a numbered label, such as "Question 5" for number 5. Otherwise
     * the label is the part alone in brackets, so part "b" gives "(b)".
     */
    override fun getQuestionName(): String {
            return if (part.isNullOrBlank()) "Question $number" else "($part)"
        }

    @SerializedName("price")
    private var price: Int? = null

    /**
     * Names the key each generic slot carries; when it is absent, every slot lookup below returns
     * an empty string.
     */
    @SerializedName("ResourceMap")
    private var resourceMap: ResourceMap? = null

    @SerializedName("resource_map_id")
    private var resourceMapId: Int? = null

    /**
     * Child resources. ExamPack flattens only this level, so any children of these children are
     * not added to its lists.
     */
    @SerializedName("resources")
    var resources: List<Resource>? = null
        private set

    @SerializedName("subject_id")
    private var subjectId: Int? = null

    @SerializedName("Tier")
    private var tier: Tier? = null

    /**
     * A missing Tier gives 0, so such a resource passes any rank of 0 or more in
     * ExamPack.isExamPackAvailable.
     */
    override fun getTierOrder(): Int = tier?.order ?: 0

    @SerializedName("tier_id")
    private var tierId: Int? = null

    @SerializedName("type_name")
    private var typeName: String? = null

    @SerializedName("updatedAt")
    private var updatedAt: String? = null

    fun setStatus(status: String) {
        _status = status
    }

    override fun isShowSolution(): Boolean = showSolution

    fun setShowSolution(showSolution: Boolean) {
        this.showSolution = showSolution
    }

    /**
     * Gives 0 when the JSON had no id.
     */
    val idOrZero: Int get() = id ?: 0

    /**
     * The first slot whose map entry is "question_desktop_url" decides, and a null value there
     * yields "" without checking later slots. For example, if the map's field3 is
     * "question_desktop_url" and field_3 is null, the result is "".
     */
    override fun getQuestionUrl(): String {
            if (resourceMap?.field1 == "question_desktop_url") return field1 ?: ""
            if (resourceMap?.field2 == "question_desktop_url") return field2 ?: ""
            if (resourceMap?.field3 == "question_desktop_url") return field3 ?: ""
            if (resourceMap?.field4 == "question_desktop_url") return field4 ?: ""
            if (resourceMap?.field5 == "question_desktop_url") return field5 ?: ""
            if (resourceMap?.field6 == "question_desktop_url") return field6 ?: ""
            if (resourceMap?.field7 == "question_desktop_url") return field7 ?: ""
            if (resourceMap?.field8 == "question_desktop_url") return field8 ?: ""
            if (resourceMap?.field9 == "question_desktop_url") return field9 ?: ""
            if (resourceMap?.field10 == "question_desktop_url") return field10 ?: ""
            return ""
        }

    /**
     * Same scan as getQuestionUrl, keyed on "solution_desktop_url".
     */
    override fun getSolutionUrl(): String {
            if (resourceMap?.field1 == "solution_desktop_url") return field1 ?: ""
            if (resourceMap?.field2 == "solution_desktop_url") return field2 ?: ""
            if (resourceMap?.field3 == "solution_desktop_url") return field3 ?: ""
            if (resourceMap?.field4 == "solution_desktop_url") return field4 ?: ""
            if (resourceMap?.field5 == "solution_desktop_url") return field5 ?: ""
            if (resourceMap?.field6 == "solution_desktop_url") return field6 ?: ""
            if (resourceMap?.field7 == "solution_desktop_url") return field7 ?: ""
            if (resourceMap?.field8 == "solution_desktop_url") return field8 ?: ""
            if (resourceMap?.field9 == "solution_desktop_url") return field9 ?: ""
            if (resourceMap?.field10 == "solution_desktop_url") return field10 ?: ""
            return ""
        }

    /**
     * Same scan keyed on "difficulty". ExamPack filters and groups resources by this value, so a
     * resource with no mapped slot falls under the empty difficulty.
     */
    override fun getDifficulty(): String {
            if (resourceMap?.field1 == "difficulty") return field1 ?: ""
            if (resourceMap?.field2 == "difficulty") return field2 ?: ""
            if (resourceMap?.field3 == "difficulty") return field3 ?: ""
            if (resourceMap?.field4 == "difficulty") return field4 ?: ""
            if (resourceMap?.field5 == "difficulty") return field5 ?: ""
            if (resourceMap?.field6 == "difficulty") return field6 ?: ""
            if (resourceMap?.field7 == "difficulty") return field7 ?: ""
            if (resourceMap?.field8 == "difficulty") return field8 ?: ""
            if (resourceMap?.field9 == "difficulty") return field9 ?: ""
            if (resourceMap?.field10 == "difficulty") return field10 ?: ""
            return ""
        }

    /**
     * Same scan keyed on "file_url"; ExamPack.getRevisionPdfUrl reads it from the first top-level
     * resource.
     */
    fun getRevisionUrl(): String {
        if (resourceMap?.field1 == "file_url") return field1 ?: ""
        if (resourceMap?.field2 == "file_url") return field2 ?: ""
        if (resourceMap?.field3 == "file_url") return field3 ?: ""
        if (resourceMap?.field4 == "file_url") return field4 ?: ""
        if (resourceMap?.field5 == "file_url") return field5 ?: ""
        if (resourceMap?.field6 == "file_url") return field6 ?: ""
        if (resourceMap?.field7 == "file_url") return field7 ?: ""
        if (resourceMap?.field8 == "file_url") return field8 ?: ""
        if (resourceMap?.field9 == "file_url") return field9 ?: ""
        if (resourceMap?.field10 == "file_url") return field10 ?: ""
        return ""
    }

}
