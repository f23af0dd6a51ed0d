/*
 * Drives a subscription confirmation screen by calling the subject and confirmation repositories
 * and passing their callback results to the UI through LiveData. Each callback-style method posts
 * true to the inherited loading LiveData before the call. It posts false on either outcome, then
 * posts the result, or the ApiError to the inherited error LiveData. Price lookups turn the given
 * subjects into one request made of id and tier pairs. getSubscriptionPrice wraps that same
 * callback in a suspend function so a coroutine can await the price directly. ConfirmData pairs a
 * price with a plan and compares them by value.
 */
package uk.co.privazo.privazo.ui.subscription.viewmodel

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import uk.co.privazo.privazo.model.objects.subcriptions.CancelSubscriptionRequest
import uk.co.privazo.privazo.model.objects.subcriptions.ISubscriptionSubject
import uk.co.privazo.privazo.model.objects.subcriptions.SubjectTier
import uk.co.privazo.privazo.model.objects.subcriptions.SubjectsPriceRequest
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionPlan
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionPrice
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.ApiError
import uk.co.privazo.privazo.model.subscription.IConfirmationSubscriptionRepository
import uk.co.privazo.privazo.model.subscription.ISubjectSubscriptionRepository
import uk.co.privazo.privazo.ui.common.viewmodel.BaseViewModel

class ConfirmationSubscriptionViewModel(
    private val iSubjectSubscriptionRepository: ISubjectSubscriptionRepository,
    private val iConfirmationSubscriptionRepository: IConfirmationSubscriptionRepository?
) : BaseViewModel() {
    /**
     * Holds the latest price from onGetSubscriptionPrice; it can hold null when the repository
     * reports success with a null price.
     */
    val mSubscriptionPriceLiveData = MutableLiveData<SubscriptionPrice?>()
    val mConfirmDataLiveData: MutableLiveData<ConfirmData?> = MutableLiveData()
    val mCancelSubscriptionLiveData = MutableLiveData<Boolean>()
    val mConfirmSubscriptionLiveData = MutableLiveData<Boolean>()

    fun onCancelOneSubscription(subscriptionId: Int) {
        // Loading is raised before the request starts, and both callbacks lower it again before
        // posting their own outcome.
        mOnLoadingLiveData.postValue(true)
        iConfirmationSubscriptionRepository?.cancelOneSubscription(subscriptionId, object :
            ApiCallback<Void?>() {
            override fun success(aVoid: Void?) {
                mOnLoadingLiveData.postValue(false)
                // Only true is ever posted here, since the response carries no body to pass on.
                mCancelSubscriptionLiveData.postValue(true)
            }

            override fun failure(error: ApiError) {
                mOnLoadingLiveData.postValue(false)
                mApiErrorLiveData.postValue(error)
            }
        })
    }

    fun onCancelAllSubscription(cancelSubscriptionRequest: CancelSubscriptionRequest) {
        mOnLoadingLiveData.postValue(true)
        // Success is reported on the same LiveData as onCancelOneSubscription, so observers cannot
        // tell which cancel finished.
        iConfirmationSubscriptionRepository?.cancelAllSubscription(
            cancelSubscriptionRequest,
            object : ApiCallback<Void?>() {
                override fun success(aVoid: Void?) {
                    mOnLoadingLiveData.postValue(false)
                    mCancelSubscriptionLiveData.postValue(true)
                }

                override fun failure(error: ApiError) {
                    mOnLoadingLiveData.postValue(false)
                    mApiErrorLiveData.postValue(error)
                }
            })
    }

    /**
     * Builds one SubjectTier per subject in list order, so an empty list sends a request with no
     * tiers. For example, subjects 5 and 7, both on tier 2, produce the pairs (5, 2) and (7, 2).
     */
    fun onGetSubscriptionPrice(subscriptionSubjects: List<ISubscriptionSubject>) {
        val subjectsPriceRequest = SubjectsPriceRequest()
        for (subscriptionSubject in subscriptionSubjects) {
            val subjectTier = SubjectTier()
            subjectTier.id = subscriptionSubject.subjectId
            subjectTier.tierId = subscriptionSubject.tier.tierId
            subjectsPriceRequest.addSubjectTier(subjectTier)
        }
        mOnLoadingLiveData.postValue(true)
        iSubjectSubscriptionRepository.getSubscriptionPrice(
            subjectsPriceRequest,
            object : ApiCallback<SubscriptionPrice?>() {
                override fun success(subscriptionPrice: SubscriptionPrice?) {
                    mOnLoadingLiveData.postValue(false)
                    mSubscriptionPriceLiveData.postValue(subscriptionPrice)
                }

                override fun failure(error: ApiError) {
                    mOnLoadingLiveData.postValue(false)
                    mApiErrorLiveData.postValue(error)
                }
            })
    }

    /**
     * Builds the same request as onGetSubscriptionPrice but leaves the loading LiveData untouched,
     * so the caller must show progress itself while this suspends until the repository calls back.
     */
    suspend fun getSubscriptionPrice(
        subscriptionSubjects: List<ISubscriptionSubject>
    ): SubscriptionPrice? {
        val subjectsPriceRequest = SubjectsPriceRequest()
        for (subscriptionSubject in subscriptionSubjects) {
            val subjectTier = SubjectTier()
            subjectTier.id = subscriptionSubject.subjectId
            subjectTier.tierId = subscriptionSubject.tier.tierId
            subjectsPriceRequest.addSubjectTier(subjectTier)
        }
        return suspendCancellableCoroutine { continuation ->
            iSubjectSubscriptionRepository.getSubscriptionPrice(
                subjectsPriceRequest,
                object : ApiCallback<SubscriptionPrice?>() {
                    override fun success(subscriptionPrice: SubscriptionPrice?) {
                        // A successful call may still resume with null if the repository passes a
                        // null price.
                        continuation.resume(subscriptionPrice)
                    }

                    override fun failure(error: ApiError) {
                        // Failure resumes with null, so the return value alone cannot tell a
                        // failed call from a null price. The error is then posted to the error
                        // LiveData for observers.
                        continuation.resume(null)
                        mApiErrorLiveData.postValue(error)
                    }
                })
        }
    }

    /**
     * Immutable pair of a price and a plan. Equality and hashing use both fields, so two instances
     * built from equal parts are treated as the same value.
     */
    class ConfirmData(private val subscriptionPrice: SubscriptionPrice, private val subscriptionPlan: SubscriptionPlan) {
        fun getSubscriptionPrice(): SubscriptionPrice {
            return subscriptionPrice
        }

        fun getSubscriptionPlan(): SubscriptionPlan {
            return subscriptionPlan
        }

        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is ConfirmData) return false
            return subscriptionPrice == o.subscriptionPrice && subscriptionPlan == o.subscriptionPlan
        }

        override fun hashCode(): Int {
            var result = subscriptionPrice.hashCode()
            // Multiplying the running hash by 31 before adding lets both the price and the plan
            // change the result, keeping hashCode consistent with equals.
            result = 31 * result + subscriptionPlan.hashCode()
            return result
        }

        override fun toString(): String {
            return "ConfirmData(subscriptionPrice=$subscriptionPrice, subscriptionPlan=$subscriptionPlan)"
        }
    }
}
