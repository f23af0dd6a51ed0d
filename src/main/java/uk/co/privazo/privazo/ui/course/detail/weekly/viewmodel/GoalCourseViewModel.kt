/*
 * Loads goals for a qualification and submits a chosen goal for a subject through the repository,
 * passing both results to mOnGoalsViewListener. Each request posts its callback result into a
 * LiveData. registerGoalObserve attaches observers to both LiveData and forwards only non-null
 * values. A newly active observer also receives the latest value already posted.
 */
package uk.co.privazo.privazo.ui.course.detail.weekly.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import uk.co.privazo.privazo.model.objects.Goal
import uk.co.privazo.privazo.model.objects.GoalSubmited
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.search.IGoal
import uk.co.privazo.privazo.model.search.SearchRepository
import uk.co.privazo.privazo.ui.course.detail.weekly.OnGoalCourseViewListener

class GoalCourseViewModel : ViewModel() {
    /**
     * This is private, so goals reach the view only through the listener set up in
     * registerGoalObserve.
     */
    private val mGoals = MutableLiveData<List<Goal>?>()
    private val mGoalRepository: IGoal? = SearchRepository()

    var mGoalSelected: Goal? = null
    /**
     * This is public, unlike mGoals, so callers can observe or set submissions directly as well.
     */
    val mGoalSubmitted = MutableLiveData<GoalSubmited?>()
    var mOnGoalsViewListener: OnGoalCourseViewListener? = null

    /**
     * The result arrives asynchronously, and nothing is posted unless the callback's success runs.
     */
    fun submitSubjectGoal(subjectId: Int, goalId: Int) {
        mGoalRepository?.submitGoal(subjectId, goalId, object : ApiCallback<GoalSubmited?>() {
            override fun success(submitted: GoalSubmited?) {
                mGoalSubmitted.postValue(submitted)
            }
        })
    }

    fun getGoals(qualification: String) {
        mGoalRepository?.getGoals(qualification, object : ApiCallback<List<Goal>?>() {
            override fun success(list: List<Goal>?) {
                mGoals.postValue(list)
            }
        })
    }

    /**
     * Each call adds two new observers, so repeated calls with the same owner duplicate
     * deliveries.
     */
    fun registerGoalObserve(lifecycleOwner: LifecycleOwner) {
        mGoalSubmitted.observe(lifecycleOwner, object : Observer<GoalSubmited?> {
            override fun onChanged(submitted: GoalSubmited?) {
                if (submitted != null) {
                    mOnGoalsViewListener?.onGoalSubmitted(submitted)
                }
            }
        })

        mGoals.observe(lifecycleOwner, object : Observer<List<Goal>?> {
            override fun onChanged(goals: List<Goal>?) {
                // An empty list still reaches onGoals; only a null list is dropped.
                if (goals != null) {
                    mOnGoalsViewListener?.onGoals(goals)
                }
            }
        })
    }
}
