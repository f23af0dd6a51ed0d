/*
 * Loads the tier details offered for a subject through the package-payment repository. The loading
 * flag is raised before the call and lowered in both outcomes. Results go to mTierDetails, and
 * errors go to the inherited error LiveData.
 */
package uk.co.privazo.privazo.ui.subscription.viewmodel

import androidx.lifecycle.MutableLiveData
import uk.co.privazo.privazo.model.objects.subcriptions.TierDetail
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.ApiError
import uk.co.privazo.privazo.model.subscription.IPackagePaymentRepository
import uk.co.privazo.privazo.ui.common.viewmodel.BaseViewModel

class TierPackageViewModel(private val iPackagePaymentRepository: IPackagePaymentRepository) : BaseViewModel(){

    val mTierDetails = MutableLiveData<List<TierDetail>>()

    /**
     * subjectId is passed through unchanged. On failure mTierDetails keeps its earlier list, which
     * may belong to a previous subject.
     */
    fun getTierDetail(subjectId : Int){
        mOnLoadingLiveData.postValue(true)
        iPackagePaymentRepository.getTierDetail(subjectId, object : ApiCallback<List<TierDetail>>() {
            override fun success(result: List<TierDetail>) {
                mOnLoadingLiveData.postValue(false)
                mTierDetails.postValue(result)
            }

            override fun failure(error: ApiError) {
                mOnLoadingLiveData.postValue(false)
                mApiErrorLiveData.postValue(error)
            }

        })
    }
}
