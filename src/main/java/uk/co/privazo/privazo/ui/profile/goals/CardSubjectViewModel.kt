/*
 * Holds one subject card's state as LiveData: the subject shown and the goals loaded for it.
 * getGoals fetches goals from SearchRepository by qualification and posts them into mGoals.
 * registerSubjectObserve forwards each non-null subject to mOnCardSubjectViewListener, which must
 * be set for the view to receive it.
 */
package uk.co.privazo.privazo.ui.profile.goals

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import uk.co.privazo.privazo.model.objects.Goal
import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.search.IGoal
import uk.co.privazo.privazo.model.search.SearchRepository

class CardSubjectViewModel : ViewModel() {

    var mOnCardSubjectViewListener: OnCardSubjectViewListener? = null
    val mSubject = MutableLiveData<Subject>()
    private var mGoalRepository: IGoal? = SearchRepository()
    val mGoals = MutableLiveData<List<Goal>>()

    fun registerSubjectObserve(lifecycleOwner: LifecycleOwner) {
        mSubject.observe(lifecycleOwner, Observer<Subject> {
            it?.let { mOnCardSubjectViewListener?.onSubject(it) }
        })
    }

    fun getGoals(qualification: String) {
        mGoalRepository?.getGoals(qualification, object : ApiCallback<List<Goal>>() {
            override fun success(element: List<Goal>) {
                // postValue can be called from any thread, and observers receive the list on the
                // main thread.
                mGoals.postValue(element)
            }
        })
    }
}
