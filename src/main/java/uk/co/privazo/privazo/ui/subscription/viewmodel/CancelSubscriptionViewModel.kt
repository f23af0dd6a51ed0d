/*
 * Loads what a cancel-subscription screen needs: the payment plan, a minimum cycle count from app
 * settings and the list of subscription packages. Each callback-based repository call is wrapped
 * as a suspend function, and the three requests run at the same time before being combined into
 * one SubscriptionPlan. Progress goes through the shared loading LiveData and failures through the
 * shared error LiveData. A failed call resumes with a default value, so the combined plan is still
 * built. onGetSubscriptionPlan posts the result to mSubscriptionPlanLiveData, while
 * getSubscriptionPlan returns it to a caller already inside a coroutine.
 */
package uk.co.privazo.privazo.ui.subscription.viewmodel

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import uk.co.privazo.privazo.model.appversion.AppRepository
import uk.co.privazo.privazo.model.objects.AppSetting
import uk.co.privazo.privazo.model.objects.subcriptions.PackageSubscription
import uk.co.privazo.privazo.model.objects.subcriptions.PaymentPlan
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionPlan
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.ApiError
import uk.co.privazo.privazo.model.subscription.IPackagePaymentRepository
import uk.co.privazo.privazo.model.subscription.IPaymentInfoRepository
import uk.co.privazo.privazo.model.subscription.SubscriptionRepository
import uk.co.privazo.privazo.ui.common.viewmodel.BaseViewModel
import kotlin.coroutines.resume

class CancelSubscriptionViewModel : BaseViewModel() {
    private val mIPackagePaymentRepository: IPackagePaymentRepository = SubscriptionRepository()
    private val mAppRepository = AppRepository()
    /**
     * A second SubscriptionRepository instance, used here only through its payment-info interface.
     */
    private val mIPaymentInfoRepository: IPaymentInfoRepository = SubscriptionRepository()

    /**
     * Receives the plan built by onGetSubscriptionPlan; it is set with postValue, which may be
     * called from any thread.
     */
    val mSubscriptionPlanLiveData = MutableLiveData<SubscriptionPlan>()

    fun onGetSubscriptionPlan() {
        mOnLoadingLiveData.postValue(true)
        launch {

            // All three requests start before any await, so they overlap and the total wait is
            // about that of the slowest one; the await order below only fixes the order of
            // assignment.
            val deferredPaymentPlan = async {
                getPaymentPlan()
            }

            val deferredMinimumCycle = async {
                getMinimumCycleCount()
            }

            val deferredPackages = async {
                getSubscriptionPackages()
            }

            val subscriptionPlan = SubscriptionPlan()
            subscriptionPlan.paymentPlan = deferredPaymentPlan.await()
            subscriptionPlan.minimumCycle = deferredMinimumCycle.await()
            subscriptionPlan.setPackageSubscription(deferredPackages.await())

            mSubscriptionPlanLiveData.postValue(subscriptionPlan)
            // Cleared only after the plan is posted, though a failing request may already have
            // cleared it earlier.
            mOnLoadingLiveData.postValue(false)
        }
    }

    /**
     * Builds the same combination as onGetSubscriptionPlan but returns the plan to the calling
     * coroutine instead of posting it to LiveData.
     */
    suspend fun getSubscriptionPlan(): SubscriptionPlan {
        mOnLoadingLiveData.postValue(true)
        val deferredPaymentPlan = async { getPaymentPlan() }
        val deferredMinimumCycle = async { getMinimumCycleCount() }
        val deferredPackages = async { getSubscriptionPackages() }

        val subscriptionPlan = SubscriptionPlan()
        subscriptionPlan.paymentPlan = deferredPaymentPlan.await()
        subscriptionPlan.minimumCycle = deferredMinimumCycle.await()
        subscriptionPlan.setPackageSubscription(deferredPackages.await())

        mOnLoadingLiveData.postValue(false)
        return subscriptionPlan
    }

    suspend fun getMinimumCycleCount(): Int {
        // Suspends until the settings callback calls resume, turning the callback API into a plain
        // return value.
        return suspendCancellableCoroutine {
            mAppRepository.getSettings(object : ApiCallback<AppSetting>() {
                override fun success(data: AppSetting?) {
                    // Missing settings or minimumCycle count as 0.
                    it.resume(data?.minimumCycle ?: 0)
                }

                // Failure resumes with 0, is reported through the shared error LiveData and clears
                // the loading flag.
                override fun failure(apiError: ApiError?) {
                    it.resume(0)
                    mOnLoadingLiveData.postValue(false)
                    mApiErrorLiveData.postValue(apiError)
                }
            })
        }

    }

    suspend fun getPaymentPlan(): PaymentPlan? {
        return suspendCancellableCoroutine {
            // Unlike the other two fetches, this one sets the loading flag itself, so loading
            // shows even when it is called on its own.
            mOnLoadingLiveData.postValue(true)
            mIPaymentInfoRepository.getPaymentPlan(object : ApiCallback<PaymentPlan>() {

                // A missing plan or a failure resumes with null: the plan then has no payment plan.
                override fun success(data: PaymentPlan?) {
                    it.resume(data)
                }

                override fun failure(apiError: ApiError?) {
                    it.resume(null)
                    mOnLoadingLiveData.postValue(false)
                    mApiErrorLiveData.postValue(apiError)
                }
            })
        }
    }


    suspend fun getSubscriptionPackages(): List<PackageSubscription> {
        return suspendCancellableCoroutine {
            mIPackagePaymentRepository.getPaymentPackage(object :
                ApiCallback<List<PackageSubscription>>() {
                override fun success(data: List<PackageSubscription>?) {
                    // A null list becomes empty, so setPackageSubscription always receives a
                    // non-null list.
                    it.resume(data ?: emptyList())
                }

                override fun failure(apiError: ApiError?) {
                    // An empty list here can mean the request failed; only the error LiveData
                    // tells that apart from a real empty result.
                    it.resume(emptyList())
                    mOnLoadingLiveData.postValue(false)
                    mApiErrorLiveData.postValue(apiError)
                }
            })
        }
    }
}
