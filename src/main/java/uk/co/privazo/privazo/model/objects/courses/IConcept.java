/*
 * Common view of a concept row: id, title, level and group id.
 */
package uk.co.privazo.privazo.model.objects.courses;

public interface IConcept {
    Integer getConceptId();

    String getConceptTitle();

    Integer getConceptLevel();

    Integer getConceptGroupId();
}
