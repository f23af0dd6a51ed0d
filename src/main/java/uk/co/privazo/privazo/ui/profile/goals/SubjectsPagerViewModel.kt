/*
 * Keeps the subjects that are being given goals, counts the picks and sends them to
 * SearchRepository. setGoalSubject records a goal on a subject and posts the new count to a
 * LiveData. Its observer, attached through registerCountGoalSelectedObserve, forwards the count
 * with the total to mOnGoalsViewListener. Submission walks the list using the index field, so
 * resetIndexSubmit must run before submitSubjectsGoal begins a new pass.
 */
package uk.co.privazo.privazo.ui.profile.goals

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import uk.co.privazo.privazo.model.objects.Goal
import uk.co.privazo.privazo.model.objects.GoalSubmited
import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.ApiError
import uk.co.privazo.privazo.model.search.IGoal
import uk.co.privazo.privazo.model.search.SearchRepository

class SubjectsPagerViewModel : ViewModel() {
    private var mGoalRepository: IGoal? = null
    var mSubjectGoals = ArrayList<Subject>()
    /**
     * Position of the next subject to submit; after a failure it stays at the subject that failed.
     */
    private var index: Int = 0
    private val mCountGoalPicked = MutableLiveData<Int>()
    var mOnGoalsViewListener: OnGoalsViewListener? = null

    init {
        mGoalRepository = SearchRepository()
    }

    /**
     * The count is recomputed over the whole list and posted even when no subject matches the id.
     * With three subjects, two of them holding goals, it posts 2. postValue can merge quick
     * updates into the latest one.
     */
    fun setGoalSubject(idSubject: Int, goal: Goal) {
        val goalSubject = mSubjectGoals.firstOrNull { it.id == idSubject }
        goalSubject?.goal = goal
        val subjectShowGoals = ArrayList<Subject>()
        for (subject in mSubjectGoals) {
            if (subject.goal != null) {
                subjectShowGoals.add(subject)
            }
        }
        mCountGoalPicked.postValue(subjectShowGoals.size)
    }

    fun isMissingGoalSubject(): Boolean {
        val missingGoals = mSubjectGoals.filter { it.goal == null }
        return missingGoals.isNotEmpty()
    }

    /**
     * Returns false when the subject is unknown or has no goal, since a null id never equals
     * idGoal.
     */
    fun isGoalOfSubject(idSubject: Int, idGoal: Int): Boolean {
        val goalSubject = mSubjectGoals.find { it.id == idSubject }
        return goalSubject?.goal?.id == idGoal
    }

    // Submits the goals one subject at a time, moving on after each success
    fun submitSubjectsGoal() {
        // Each success bumps the index and recurses, so requests run one after another in list
        // order. An empty list reports success at once; a failure ends the chain and is reported.
        if (index < mSubjectGoals.size) {
            val subject = mSubjectGoals[index]
            // A subject without a goal is sent with a null goal id.
            this.mGoalRepository?.submitGoal(subject.id, subject.goal?.id, object : ApiCallback<GoalSubmited>() {
                override fun success(result: GoalSubmited) {
                    Log.d("aaaaa", "Subject ${subject.id} goal ${subject.goal?.id}")
                    index++
                    submitSubjectsGoal()
                }

                override fun failure(error: ApiError?) {
                    // A null error or a null message is reported as an empty string.
                    mOnGoalsViewListener?.onGoalsSubmitFailure(error?.message ?: "")
                }
            })
        } else {
            mOnGoalsViewListener?.onGoalsSubmitSuccess()
        }
    }

    fun resetIndexSubmit() {
        this.index = 0
    }

    fun registerCountGoalSelectedObserve(lifecycleOwner: LifecycleOwner) {
        mCountGoalPicked.observe(lifecycleOwner, object : Observer<Int?> {
            override fun onChanged(count: Int?) {
                count?.let {
                    // Sends the picked count together with the full list size, for example 2 and
                    // 3.
                    mOnGoalsViewListener?.onGoalSelected(it, mSubjectGoals.size)
                }
            }
        })
    }
}
