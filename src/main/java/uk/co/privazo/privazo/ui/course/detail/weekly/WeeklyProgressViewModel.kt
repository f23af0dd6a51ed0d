/*
 * Fetches a subject summary by id through the repository and hands it to onWeeklyViewListener. The
 * result is posted into mSubjectSummaryLiveData, and registerSubjectSummaryObserve must be called
 * with a lifecycle owner before any summary reaches the listener.
 */
package uk.co.privazo.privazo.ui.course.detail.weekly

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import uk.co.privazo.privazo.model.objects.SubjectSummary
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.subjects.ISubjectRepository
import uk.co.privazo.privazo.model.subjects.SubjectRepository

class WeeklyProgressViewModel : ViewModel() {
    var onWeeklyViewListener: OnWeeklyViewListener? = null
    private val iSubjectRepository: ISubjectRepository? = SubjectRepository()

    val mSubjectSummaryLiveData = MutableLiveData<SubjectSummary?>()

    /**
     * Each call adds a new observer, so registering twice with an active owner delivers each
     * summary twice.
     */
    fun registerSubjectSummaryObserve(lifecycleOwner: LifecycleOwner) {
        mSubjectSummaryLiveData.observe(lifecycleOwner, object : Observer<SubjectSummary?> {
            override fun onChanged(summary: SubjectSummary?) {
                // A null summary is still posted but dropped here, so the view keeps what it last
                // showed.
                if (summary != null) {
                    onWeeklyViewListener?.onSubjectSummary(summary)
                }
            }
        })
    }

    fun getSubjectSummaryById(id: Int) {
        iSubjectRepository?.getSubjectSummary(id, object : ApiCallback<SubjectSummary?>() {
            override fun success(summary: SubjectSummary?) {
                // postValue hands the value to the main thread, so the callback may run on any
                // thread.
                mSubjectSummaryLiveData.postValue(summary)
            }
        })
    }
}
