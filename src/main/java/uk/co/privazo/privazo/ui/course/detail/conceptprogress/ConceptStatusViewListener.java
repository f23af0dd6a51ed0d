package uk.co.privazo.privazo.ui.course.detail.conceptprogress;

import java.util.List;

import uk.co.privazo.privazo.model.objects.courses.Concept;

/**
 * Delivers the concepts of a named session together with an integer position.
 */
public interface ConceptStatusViewListener {
    void onConcepts(String sessionName, List<Concept> concepts, int position);
}
