/*
 * Loads payment and subscription data for the subscription screens by turning callback-based
 * repository requests into LiveData updates or suspend results. The callback methods post their
 * results to the public LiveData fields. The suspend methods wrap the same callbacks with
 * suspendCancellableCoroutine, so getSubscriptionPlan can run three requests at once and join them
 * into one SubscriptionPlan. All paths share the loading and API error LiveData from
 * BaseViewModel, and each failure clears loading and posts the error.
 */
package uk.co.privazo.privazo.ui.subscription.viewmodel

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.async
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import uk.co.privazo.privazo.model.appversion.AppRepository
import uk.co.privazo.privazo.model.objects.AppSetting
import uk.co.privazo.privazo.model.objects.payment.PaymentInfo
import uk.co.privazo.privazo.model.objects.subcriptions.PackageSubscription
import uk.co.privazo.privazo.model.objects.subcriptions.PaymentPlan
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionPlan
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.ApiError
import uk.co.privazo.privazo.model.subscription.IPackagePaymentRepository
import uk.co.privazo.privazo.model.subscription.IPaymentInfoRepository
import uk.co.privazo.privazo.model.subscription.SubscriptionRepository
import uk.co.privazo.privazo.ui.common.viewmodel.BaseViewModel

class PaymentInfoViewModel(private val iPaymentInfoRepository: IPaymentInfoRepository) :
    BaseViewModel() {

    /**
     * The settings and package repositories are created here, while the payment info repository is
     * passed in through the constructor.
     */
    private val mAppRepository = AppRepository()
    private val mIPackagePaymentRepository : IPackagePaymentRepository = SubscriptionRepository()
    val mPaymentInfoLiveData = MutableLiveData<PaymentInfo>()
    val mPaymentPlanLiveData = MutableLiveData<PaymentPlan>()
    val mChangePaymentInfoLiveData = MutableLiveData<Boolean>()

    /**
     * On failure, each helper resumes with a fallback (null, 0 or an empty list) instead of
     * throwing. An API failure therefore does not make the awaits below throw; it leaves that part
     * of the plan empty and does not cancel the other requests.
     */
    suspend fun getSubscriptionPlan(): SubscriptionPlan {
        mOnLoadingLiveData.postValue(true)
        // The three requests run concurrently in the view model's scope
        val deferredPaymentPlan = async {  getPaymentPlan() }
        val deferredMinimum = async {  getMinimumCycleCount() }
        val deferredPackages = async {  getSubscriptionPackages() }
        val subscriptionPlan = SubscriptionPlan()
        // The awaits run in order, but all three requests are already in flight, so the wait is
        // about as long as the slowest one. getPaymentPlan also clears the loading flag on
        // success, so loading may turn false before the other two finish.
        subscriptionPlan.paymentPlan = deferredPaymentPlan.await()
        subscriptionPlan.minimumCycle = deferredMinimum.await()
        subscriptionPlan.setPackageSubscription(deferredPackages.await())
        mOnLoadingLiveData.postValue(false)
        return subscriptionPlan
    }

    private suspend fun getSubscriptionPackages(): List<PackageSubscription> = suspendCancellableCoroutine { cont ->
        mIPackagePaymentRepository.getPaymentPackage(object : ApiCallback<List<PackageSubscription>>(){
            override fun success(result: List<PackageSubscription>?) {
                // A null success result is treated the same as having no packages.
                cont.resume(result ?: emptyList())
            }

            override fun failure(apiError: ApiError?) {
                // Resuming first hands the empty list back to the awaiting caller; the loading and
                // error posts follow.
                cont.resume(emptyList())
                mOnLoadingLiveData.postValue(false)
                mApiErrorLiveData.postValue(apiError)
            }

        })
    }

    suspend fun getMinimumCycleCount(): Int = suspendCancellableCoroutine { cont ->
        mAppRepository.getSettings(object : ApiCallback<AppSetting>(){
            override fun success(result: AppSetting?) {
                // Missing settings give a minimum cycle of 0, the same value used on failure.
                cont.resume(result?.minimumCycle ?: 0)
            }

            override fun failure(apiError: ApiError?) {
                cont.resume(0)
                mOnLoadingLiveData.postValue(false)
                mApiErrorLiveData.postValue(apiError)
            }
        })
    }

    fun onGetPaymentInfo() {
        mOnLoadingLiveData.postValue(true)
        iPaymentInfoRepository.getPaymentInfo(object : ApiCallback<PaymentInfo>() {
            override fun success(result: PaymentInfo?) {
                mOnLoadingLiveData.postValue(false)
                // A null success result leaves the last posted payment info unchanged.
                if (result != null)
                    mPaymentInfoLiveData.postValue(result)
            }

            override fun failure(apiError: ApiError?) {
                apiError?.let {
                    // Only a 400 response posts an explicit null to observers; other errors leave
                    // the last value in place, and the error is posted in every case.
                    if (it.code == 400) {
                        mPaymentInfoLiveData.postValue(null)
                    }
                }
                mOnLoadingLiveData.postValue(false)
                mApiErrorLiveData.postValue(apiError)
            }

        })
    }

    fun onGetPaymentPlan() {
        mOnLoadingLiveData.postValue(true)
        iPaymentInfoRepository.getPaymentPlan(object : ApiCallback<PaymentPlan>() {
            override fun success(result: PaymentPlan?) {
                mOnLoadingLiveData.postValue(false)
                // Unlike onGetPaymentInfo, a null result is posted as it is.
                mPaymentPlanLiveData.postValue(result)
            }

            override fun failure(apiError: ApiError?) {
                mOnLoadingLiveData.postValue(false)
                mApiErrorLiveData.postValue(apiError)
            }

        })
    }

    /**
     * Makes the same request as onGetPaymentPlan but returns the plan to the caller instead of
     * posting it to LiveData. On failure the caller gets null and the error is still posted.
     */
    suspend fun getPaymentPlan(): PaymentPlan? = suspendCancellableCoroutine { cont ->
        iPaymentInfoRepository.getPaymentPlan(object : ApiCallback<PaymentPlan>() {
            override fun success(result: PaymentPlan?) {
                mOnLoadingLiveData.postValue(false)
                cont.resume(result)
            }

            override fun failure(apiError: ApiError?) {
                cont.resume(null)
                mOnLoadingLiveData.postValue(false)
                mApiErrorLiveData.postValue(apiError)
            }

        })
    }
}
