/*
 * Callback interface that receives a loaded SubjectSummary for the weekly view.
 */
package uk.co.privazo.privazo.ui.course.detail.weekly;

import uk.co.privazo.privazo.model.objects.SubjectSummary;

public interface OnWeeklyViewListener {
    void onSubjectSummary(SubjectSummary subjectSummary);
}
