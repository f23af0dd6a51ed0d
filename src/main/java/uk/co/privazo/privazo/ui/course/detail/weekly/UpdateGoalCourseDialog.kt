/*
 * Dialog for picking and saving a goal for one subject from a horizontal list. It shares the
 * activity-scoped GoalCourseViewModel with other screens in the same activity, so the selection
 * and the submission live there rather than in the dialog. onActivityCreated wires the view model
 * and adapter, shows the progress bar and requests goals for the qualification passed in the
 * arguments. The view model answers through onGoals, which hides the progress bar and fills the
 * list. Tapping a goal records it, and Save checks that a goal is selected, submits it with the
 * subject id and closes the dialog.
 */
package uk.co.privazo.privazo.ui.course.detail.weekly

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.Goal
import uk.co.privazo.privazo.model.objects.GoalSubmited
import uk.co.privazo.privazo.ui.common.BaseDialog
import uk.co.privazo.privazo.ui.common.EqualSpacingItemDecoration
import uk.co.privazo.privazo.ui.common.OnItemClickListener
import uk.co.privazo.privazo.ui.course.detail.weekly.adpater.GoalRecyclerAdapter
import uk.co.privazo.privazo.ui.course.detail.weekly.viewmodel.GoalCourseViewModel

class UpdateGoalCourseDialog: BaseDialog(), OnItemClickListener<Goal>, OnGoalCourseViewListener {
    private var mGoalCourseViewModel: GoalCourseViewModel? = null
    private var mGoalRecyclerAdapter: GoalRecyclerAdapter? = null

    /**
     * Reached through mOnGoalsViewListener, which onActivityCreated sets to this dialog.
     */
    override fun onGoals(goals: List<Goal>) {
        requireView().findViewById<ProgressBar>(R.id.progressLoading)?.visibility = View.GONE
        mGoalRecyclerAdapter?.setElements(goals)
    }

    /**
     * Stored on the shared view model, so the choice outlives this dialog until another goal
     * replaces it.
     */
    override fun onItemClick(item: Goal) {
        mGoalCourseViewModel?.mGoalSelected = item
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_update_goal_course_dialog, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Activity scope, not fragment scope, is what lets WeeklyProgressFragment see goals
        // submitted here.
        mGoalCourseViewModel = activity?.let {
            ViewModelProviders.of(it).get(GoalCourseViewModel::class.java)
        }
        mGoalCourseViewModel?.registerGoalObserve(this)
        mGoalCourseViewModel?.mOnGoalsViewListener = this
        mGoalRecyclerAdapter = activity?.let { context -> GoalRecyclerAdapter(context) }
        mGoalRecyclerAdapter?.mOnItemClickListener = this
        requireView().findViewById<RecyclerView>(R.id.recyclerGoal)?.apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerGoal)?.apply {
            addItemDecoration(EqualSpacingItemDecoration(resources.getDimensionPixelSize(R.dimen._10sdp), 0))
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerGoal)?.apply {
            adapter = mGoalRecyclerAdapter
        }

        requireView().findViewById<AppCompatButton>(R.id.btnSave)?.apply {
            setOnClickListener {
                // Without a selection the dialog stays open and only shows a hint.
                if (mGoalCourseViewModel?.mGoalSelected == null) {
                    Toast.makeText(activity, getString(R.string.text_pick_your_goal), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // getInt yields 0 when the key is absent. If the goal has no id, nothing is
                // submitted, yet the dialog still closes.
                arguments?.getInt("SUBJECT_ID")?.let { subjectId ->
                    mGoalCourseViewModel?.mGoalSelected?.id?.let { goalId ->
                        mGoalCourseViewModel?.submitSubjectGoal(subjectId, goalId)
                    }
                }
                dismiss()
            }
        }

        // Stays visible until onGoals hides it.
        requireView().findViewById<ProgressBar>(R.id.progressLoading)?.visibility = View.VISIBLE
        // A missing qualification is sent as an empty string.
        mGoalCourseViewModel?.getGoals(qualification = arguments?.getString("QUALIFICATION_DATA", "") ?: "")
    }

    override fun getWindowAnimation(): Int? {
        return R.style.dialog_style_zoom_out
    }

    override fun onGoalSubmitted(goalSubmitted: GoalSubmited) {

    }

    companion object {
        /**
         * The keys written here must match those read back in onActivityCreated.
         */
        fun newInstance(subjectId: Int, qualificationName: String): UpdateGoalCourseDialog {
            return UpdateGoalCourseDialog().apply {
                arguments = Bundle().apply {
                    putInt("SUBJECT_ID", subjectId)
                    putString("QUALIFICATION_DATA", qualificationName)
                }
            }
        }
    }
}
