package uk.co.privazo.privazo.ui.course.detail.conceptprogress;

import java.util.List;

import uk.co.privazo.privazo.model.objects.courses.Concept;

/**
 * Delivers the concepts that have one status, together with the number of concepts in the course.
 */
public interface ConceptStatusViewListener {
    void onConcepts(String status, List<Concept> concepts, int allSize);
}
