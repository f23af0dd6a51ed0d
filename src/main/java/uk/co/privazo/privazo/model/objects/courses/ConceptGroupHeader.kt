package uk.co.privazo.privazo.model.objects.courses

/**
 * A header row among concepts. It has no concept id or level, so both are null.
 */
class ConceptGroupHeader : IConcept {
    var headerId: Int? = null

    override val conceptGroupId: Int?
        get() = headerId

    var title = ""
    override val conceptTitle: String
        get() = title

    override val conceptId: Int?
        get() = null

    override val conceptLevel: Int?
        get() = null
}
