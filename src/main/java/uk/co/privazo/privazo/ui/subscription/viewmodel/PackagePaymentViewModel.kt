/*
 * Loads the packages offered for a subject by running three repository calls at once, turning each
 * callback call into a suspending function, and then joining their results. Base packages are kept
 * only when their tier matches a returned tier detail; each kept package gets that detail and the
 * subject's discount before the list is posted to LiveData. A failed call resumes with an empty
 * list or zero and posts to the loading and error LiveData inherited from BaseViewModel, so the
 * merge still runs after an error.
 */
package uk.co.privazo.privazo.ui.subscription.viewmodel

import androidx.lifecycle.MutableLiveData
import kotlin.coroutines.resume
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import uk.co.privazo.privazo.model.objects.subcriptions.Discount
import uk.co.privazo.privazo.model.objects.subcriptions.PackageSubscription
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionSubject
import uk.co.privazo.privazo.model.objects.subcriptions.TierDetail
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.ApiError
import uk.co.privazo.privazo.model.subscription.IPackagePaymentRepository
import uk.co.privazo.privazo.ui.common.viewmodel.BaseViewModel

class PackagePaymentViewModel(
    private val iPackagePaymentRepository: IPackagePaymentRepository
) : BaseViewModel() {

    /**
     * Receives the merged list; it becomes empty when either the package call or the tier call
     * fails or returns nothing.
     */
    val mPackagesSubscriptionLiveData: MutableLiveData<List<PackageSubscription?>?> = MutableLiveData()
    val mSubscriptionSubject: MutableLiveData<SubscriptionSubject?> = MutableLiveData()

    fun getPackagesSubscription(subjectId: Int) {
        mOnLoadingLiveData.postValue(true)
        // The three async blocks start together inside one launch, so the total wait is the
        // slowest call rather than the sum of all three.
        launch {
            val packagesDeferred = async {
                getBasePackages()
            }
            val tierDetailDeferred = async {
                getTierDetail(subjectId)
            }
            val discountDeferred = async {
                getDiscount(subjectId)
            }
            // All three results must be ready before merging, so awaiting in this order costs no
            // extra time.
            val packages = packagesDeferred.await()
            val tierDetails = tierDetailDeferred.await()
            val discount = discountDeferred.await()
            val mergedPackages = getMergePackages(
                packages = packages, tierDetails = tierDetails, discount = discount
            )
            // After a failed call, loading is posted false twice: once in that call's failure
            // callback and once here.
            mOnLoadingLiveData.postValue(false)
            mPackagesSubscriptionLiveData.postValue(mergedPackages)
        }
    }

    private suspend fun getBasePackages(): List<PackageSubscription> =
        suspendCancellableCoroutine { cont ->
            iPackagePaymentRepository.getPaymentPackage(object : ApiCallback<List<PackageSubscription>?>() {
                override fun success(result: List<PackageSubscription>?) {
                    // A null success result is treated as an empty list, which makes the merge
                    // return no packages.
                    cont.resume(result.orEmpty())
                }

                override fun failure(error: ApiError) {
                    // Resuming with no packages makes the merge post an empty list once this error
                    // has been shown.
                    cont.resume(emptyList())
                    mOnLoadingLiveData.postValue(false)
                    mApiErrorLiveData.postValue(error)
                }

            })
        }

    private suspend fun getTierDetail(subjectId: Int): List<TierDetail> =
        suspendCancellableCoroutine { cont ->
            iPackagePaymentRepository.getTierDetail(subjectId, object : ApiCallback<List<TierDetail>?>() {
                override fun success(result: List<TierDetail>?) {
                    cont.resume(result.orEmpty())
                }

                // Failure resumes with no tiers, so the merge posts an empty list after the error.
                override fun failure(error: ApiError) {
                    cont.resume(emptyList())
                    mOnLoadingLiveData.postValue(false)
                    mApiErrorLiveData.postValue(error)
                }

            })
        }

    private suspend fun getDiscount(subjectId: Int): Double =
        suspendCancellableCoroutine { cont ->
            iPackagePaymentRepository.getDiscountPackage(subjectId, object : ApiCallback<Discount?>() {
                override fun success(result: Discount?) {
                    // A missing discount and a failed call (below) both give 0.0, so packages are
                    // still shown, with zero discount.
                    cont.resume(result?.discount ?: 0.0)
                }

                override fun failure(error: ApiError) {
                    cont.resume(0.0)
                    mOnLoadingLiveData.postValue(false)
                    mApiErrorLiveData.postValue(error)
                }

            })
        }

    private fun getMergePackages(
        packages: List<PackageSubscription>, tierDetails: List<TierDetail>, discount: Double
    ): List<PackageSubscription> {
        // A package is kept only if some tier detail has the same id as the package's tier, e.g.
        // tier ids [1, 2] keep a package with tier id 2 and drop one with tier id 3.
        return packages.filter { pkg ->
            tierDetails.any { tier ->
                tier.id == pkg.tier?.id
            }
        }.map {
            // The detail is looked up by it.tierId and written into the package's own tier object,
            // so the same package instances are changed in place.
            it.tier?.detail = tierDetails.firstOrNull { tier ->
                tier.id == it.tierId
            }
            // Every kept package gets the same subject-wide discount value.
            it.discount = discount
            it
        }
    }

}
