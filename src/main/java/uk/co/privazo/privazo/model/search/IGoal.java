package uk.co.privazo.privazo.model.search;

import java.util.List;

import uk.co.privazo.privazo.model.objects.Goal;
import uk.co.privazo.privazo.model.objects.GoalSubmited;
import uk.co.privazo.privazo.model.retrofit.ApiCallback;

/**
 * Weekly goals: the choices of a qualification, and the goal of one of the user's subjects.
 */
public interface IGoal {
    void getGoals(String qualification, ApiCallback<List<Goal>> callback);

    /**
     * A null goalId clears the subject's goal.
     */
    void submitGoal(int subjectId, Integer goalId, ApiCallback<GoalSubmited> callback);
}
