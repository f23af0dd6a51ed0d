package uk.co.privazo.privazo.ui.profile.goals

/**
 * Goal picking: a goal was picked (position is the number of subjects with a goal, count the
 * number of subjects), every goal has been sent, or sending one failed.
 */
interface OnGoalsViewListener {
    fun onGoalSelected(position: Int, count: Int)

    fun onGoalsSubmitSuccess()

    fun onGoalsSubmitFailure(message: String)
}
