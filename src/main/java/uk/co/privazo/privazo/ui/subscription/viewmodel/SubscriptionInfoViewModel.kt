/*
 * Requests the user's statements from the subscription-info repository and exposes the response as
 * LiveData. The request sets the inherited loading flag, and either callback clears it. Success
 * posts the whole StatementResponse, and failure posts the ApiError to the shared error LiveData.
 */
package uk.co.privazo.privazo.ui.subscription.viewmodel

import androidx.lifecycle.MutableLiveData
import uk.co.privazo.privazo.model.objects.subcriptions.StatementResponse
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.ApiError
import uk.co.privazo.privazo.model.subscription.ISubscriptionInfoRepository
import uk.co.privazo.privazo.ui.common.viewmodel.BaseViewModel

class SubscriptionInfoViewModel(private val iSubscriptionInfoRepository: ISubscriptionInfoRepository) : BaseViewModel() {

    val mStatementsLiveData = MutableLiveData<StatementResponse>()

    /**
     * Takes no argument, so the repository decides what to return. Each call hands a new callback
     * to the repository.
     */
    fun getStatementsAsync(){
        mOnLoadingLiveData.postValue(true)
        iSubscriptionInfoRepository.getStatements(object : ApiCallback<StatementResponse>() {
            override fun success(response: StatementResponse) {
                mOnLoadingLiveData.postValue(false)
                mStatementsLiveData.postValue(response)
            }

            override fun failure(error: ApiError) {
                mOnLoadingLiveData.postValue(false)
                mApiErrorLiveData.postValue(error)
            }

        })
    }

}
