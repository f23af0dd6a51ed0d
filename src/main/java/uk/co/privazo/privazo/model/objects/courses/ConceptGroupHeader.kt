/*
 * A header row for IConcept lists. Only the title and group id carry values, and the id and level
 * are null.
 */
package uk.co.privazo.privazo.model.objects.courses

class ConceptGroupHeader : IConcept {
    var headerId: Int? = null

    override fun getConceptGroupId(): Int? = headerId

    var title = ""
    override fun getConceptTitle(): String = title

    override fun getConceptId(): Int? = null

    override fun getConceptLevel(): Int? = null
}
