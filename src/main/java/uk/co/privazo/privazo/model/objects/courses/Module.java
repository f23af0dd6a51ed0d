/*
 * Course module from JSON that holds numbered concept groups. getIConcepts flattens these into one
 * list in which each group contributes a header followed by its concepts. The hideTopicTitle flag
 * can be set after parsing and blanks the header titles during that flattening. The method also
 * replaces the stored group list with its sorted copy, so calling it changes what getConceptGroups
 * returns.
 */
package uk.co.privazo.privazo.model.objects.courses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

public final class Module implements IModule, Serializable {

    private Integer id;

    private String title;

    private Integer number;

    @SerializedName("course_id")
    private Integer courseId;

    @SerializedName("ConceptGroups")
    private List<ConceptGroup> conceptGroups;

    @SerializedName("createdAt")
    private String createdAt;

    @SerializedName("updatedAt")
    private String updatedAt;

    @SerializedName("hide_topic_title")
    private boolean hideTopicTitle;

    public String getModuleTitle() {
        return title == null ? "" : title;
    }

    public final Integer getNumber() {
        return number;
    }

    public final List<ConceptGroup> getConceptGroups() {
        return conceptGroups;
    }

    public final void setHideTopicTitle(boolean hideTopicTitle) {
        this.hideTopicTitle = hideTopicTitle;
    }

    public final List<IConcept> getIConcepts() {
        // Sort groups ascending by number, then flatten into header + concepts
        conceptGroups = conceptGroups != null ? CollectionsKt.sortedWith(conceptGroups, new Comparator<ConceptGroup>() {
            public final int compare(ConceptGroup o, ConceptGroup o1) {
                return ComparisonsKt.compareValues(o.getNumber(), o1.getNumber());
            }
        }) : null;
        List<IConcept> iConcepts = new ArrayList<>();
        if (conceptGroups != null) {
            for (ConceptGroup conceptGroup : conceptGroups) {
                // A header is created for every group, even an untitled one, and carries the group
                // id, so the list has exactly one header per group.
                ConceptGroupHeader headerConceptGroup = new ConceptGroupHeader();
                headerConceptGroup.setHeaderId(conceptGroup.getId());
                // The title stays empty when hideTopicTitle is set or the group title is null.
                String header = "";
                if (!hideTopicTitle) {
                    String conceptGroupTitle = conceptGroup.getTitle();
                    if (conceptGroupTitle != null) {
                        header = conceptGroupTitle;
                    }
                }
                headerConceptGroup.setTitle(header);
                iConcepts.add(headerConceptGroup);
                List<Concept> concepts = conceptGroup.getConcepts();
                // A group with null concepts still contributes its header, followed by nothing.
                // Example: groups numbered 2 and then 1, each with two concepts, give header1, c,
                // c, header2, c, c.
                List<? extends IConcept> listConcepts = concepts != null ? concepts : Collections.<Concept>emptyList();
                iConcepts.addAll(listConcepts);
            }
        }
        return iConcepts;
    }
}
