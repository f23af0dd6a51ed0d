package uk.co.privazo.privazo.ui.profile.goals

/**
 * Goal picking: a goal was picked (position is the number of subjects with a goal, count the
 * number of subjects), and every goal has been sent.
 */
interface OnGoalsViewListener {
    fun onGoalSelected(position: Int, count: Int)

    fun onGoalsSubmitSuccess()
}
