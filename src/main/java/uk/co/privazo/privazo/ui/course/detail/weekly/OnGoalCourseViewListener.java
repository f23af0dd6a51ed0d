/*
 * Callback interface for the goals screen: one call delivers the loaded goals, the other the
 * result of submitting a goal.
 */
package uk.co.privazo.privazo.ui.course.detail.weekly;

import java.util.List;

import uk.co.privazo.privazo.model.objects.Goal;
import uk.co.privazo.privazo.model.objects.GoalSubmited;

public interface OnGoalCourseViewListener {
    void onGoals(List<Goal> goals);

    void onGoalSubmitted(GoalSubmited goalSubmitted);
}
