/*
 * Fetches the exam boards of one subject from the subject repository and publishes them as
 * LiveData. onGetExamboards posts true to the inherited loading flag before the request and posts
 * false in both callbacks, so the flag clears whether or not the call succeeds. postValue lets the
 * callbacks run off the main thread.
 */
package uk.co.privazo.privazo.ui.subscription.viewmodel

import androidx.lifecycle.MutableLiveData
import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.ApiError
import uk.co.privazo.privazo.model.subjects.ISubjectRepository
import uk.co.privazo.privazo.ui.common.viewmodel.BaseViewModel

class SubjectViewModel (private val iSubjectRepository: ISubjectRepository) : BaseViewModel() {

    /**
     * Holds the latest successful result, with each exam board represented as a Subject.
     */
    val mExamboardsLiveData = MutableLiveData<List<Subject>>()

    fun onGetExamboards(subjectId: Int){
        mOnLoadingLiveData.postValue(true)
        iSubjectRepository.getExamboardsOfSubject(subjectId, object : ApiCallback<List<Subject>>() {
            override fun success(result: List<Subject>) {
                mOnLoadingLiveData.postValue(false)
                mExamboardsLiveData.postValue(result)
            }

            override fun failure(error: ApiError) {
                mOnLoadingLiveData.postValue(false)
                // A failure leaves mExamboardsLiveData as it was; the error goes to the shared
                // error LiveData instead.
                mApiErrorLiveData.postValue(error)
            }

        })
    }
}
