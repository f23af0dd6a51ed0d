/*
 * Per-subject score summary whose getProgress turns user points into a percentage of the goal
 * points.
 */
package uk.co.privazo.privazo.model.objects;

import com.google.gson.annotations.SerializedName;

public final class SubjectSummary {
    @SerializedName("user_point")
    private int userPoint;

    @SerializedName("goal_point")
    private Integer goalPoint;

    @SerializedName("completed_quizzes")
    private int completedQuizzes;

    @SerializedName("video_views")
    private int videoViews;

    public final int getUserPoint() {
        return userPoint;
    }

    public final Integer getGoalPoint() {
        return goalPoint;
    }

    /**
     * Float division, then rounding: 45 of 60 gives 0.75 × 100 = 75, and 90 of 60 gives 150, since
     * nothing caps the result. A null goal, or one of zero or less, returns 0 instead of dividing.
     */
    public final int getProgress() {
        if (goalPoint != null && goalPoint > 0) {
            return Math.round(((float) userPoint) / goalPoint * 100);
        }
        return 0;
    }
}
