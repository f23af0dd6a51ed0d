/*
 * Wraps the subscription, payment and package endpoints of the API service inherited from
 * BaseRepository, and exposes them through several repository interfaces. Most methods only
 * enqueue a call with the caller's ApiCallback and return at once, leaving the result to that
 * callback. A few turn the callback into a coroutine result instead: they resume a continuation
 * from success or failure and hand back a Result, a nullable price or a Flow. getPackageTiers goes
 * through getPaymentPackage rather than calling the service itself. Price requests have
 * applySubjectBlockId called on them before they are sent.
 */
package uk.co.privazo.privazo.model.subscription

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.suspendCancellableCoroutine
import uk.co.privazo.privazo.model.Result
import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.model.objects.SubjectRequest
import uk.co.privazo.privazo.model.objects.payment.PaymentInfo
import uk.co.privazo.privazo.model.objects.subcriptions.CancelSubscriptionRequest
import uk.co.privazo.privazo.model.objects.subcriptions.Discount
import uk.co.privazo.privazo.model.objects.subcriptions.PackageSubscription
import uk.co.privazo.privazo.model.objects.subcriptions.PaymentPlan
import uk.co.privazo.privazo.model.objects.subcriptions.StatementResponse
import uk.co.privazo.privazo.model.objects.subcriptions.SubjectSubscribed
import uk.co.privazo.privazo.model.objects.subcriptions.SubjectsPriceRequest
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionPrice
import uk.co.privazo.privazo.model.objects.subcriptions.TierDetail
import uk.co.privazo.privazo.model.repository.BaseRepository
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.ApiError

class SubscriptionRepository :
    BaseRepository(),
    IPackagePaymentRepository,
    ISubjectSubscriptionRepository,
    IConfirmationSubscriptionRepository,
    ISubscriptionInfoRepository,
    IPaymentInfoRepository {

    /**
     * A collector sees Loading, then one Success or Failure, then Finish, in that order, unless
     * collection is cancelled first.
     */
    override fun getCancelAndDowngradeSubjects(): Flow<Result<List<SubjectSubscribed>>> = flow {

        emit(Result.Loading)
        // The flow suspends here until the callback fires. A null list becomes an empty list and a
        // null error becomes a default ApiError, so the emitted Result never carries null.
        val cancelAndDowngradeSubjects = suspendCancellableCoroutine<Result<List<SubjectSubscribed>>> { continuation ->
            apiService.getCancelAndDowngradeSubjects().enqueue(object : ApiCallback<List<SubjectSubscribed>>() {
                override fun success(result: List<SubjectSubscribed>?) {
                    // Unlike the other bridged methods, these handlers call the base ApiCallback
                    // behaviour before resuming.
                    super.success(result)
                    continuation.resume(Result.Success(result ?: emptyList()))
                }

                override fun failure(apiError: ApiError?) {
                    super.failure(apiError)
                    continuation.resume(Result.Failure(apiError ?: ApiError()))
                }
            })
        }
        emit(cancelAndDowngradeSubjects)
        emit(Result.Finish)
    }

    /**
     * The response body is Void, so any successful response maps to Success(true). Only failure
     * carries detail, with a null error replaced by a default ApiError.
     */
    override suspend fun resubscribe(id: Int): Result<Boolean> = suspendCancellableCoroutine { continuation ->
        apiService.resubscribe(id).enqueue(
            object : ApiCallback<Void>() {
                override fun success(result: Void?) {
                    continuation.resume(Result.Success(true))
                }

                override fun failure(apiError: ApiError?) {
                    continuation.resume(Result.Failure(apiError ?: ApiError()))
                }
            }
        )
    }

    /**
     * This uses suspendCoroutine, which cannot be cancelled, so cancelling the caller does not end
     * the wait for the callback. Going through getPaymentPackage means both methods hit the same
     * packages endpoint.
     */
    override suspend fun getPackageTiers(): Result<List<PackageSubscription>> =
        suspendCoroutine { continuation ->
            getPaymentPackage(
                object : ApiCallback<List<PackageSubscription>>() {
                    override fun success(result: List<PackageSubscription>?) {
                        // A null body is reported as success with no tiers, not as a failure.
                        val data = result ?: emptyList()

                        continuation.resume(Result.Success(data))
                    }

                    override fun failure(apiError: ApiError?) {
                        continuation.resume(Result.Failure(apiError ?: ApiError()))
                    }
                }
            )
        }

    /**
     * From here on, the callback-style methods return before the request completes. Each result or
     * error arrives only through the given apiCallback.
     */
    override fun getStatements(apiCallback: ApiCallback<StatementResponse>) {
        apiService.statements.enqueue(apiCallback)
    }

    override fun changeExamboardSubject(id: Int, newSubjectRequest: SubjectRequest, apiCallback: ApiCallback<Void>) {
        apiService.changeExamboardSubject(id, newSubjectRequest).enqueue(apiCallback)
    }

    override fun cancelAllSubscription(cancelSubscriptionRequest: CancelSubscriptionRequest, apiCallback: ApiCallback<Void>) {
        apiService.cancelAllSubscription(cancelSubscriptionRequest).enqueue(apiCallback)
    }

    override fun cancelOneSubscription(id: Int, apiCallback: ApiCallback<Void>) {
        apiService.cancelOneSubscription(id).enqueue(apiCallback)
    }

    override fun getPaymentPlan(apiCallback: ApiCallback<PaymentPlan>) {
        apiService.paymentPlan.enqueue(apiCallback)
    }

    override fun getPaymentInfo(apiCallback: ApiCallback<PaymentInfo>) {
        apiService.paymentInfo.enqueue(apiCallback)
    }

    override fun getSubscriptionPrice(subjectsPriceRequest: SubjectsPriceRequest, apiCallback: ApiCallback<SubscriptionPrice>) {
        // applySubjectBlockId is called before the request is enqueued, so the call is sent with
        // whatever it sets on the request.
        subjectsPriceRequest.applySubjectBlockId()
        apiService.getSubscriptionPrice(subjectsPriceRequest).enqueue(apiCallback)
    }

    /**
     * A failure resumes with null, which is also what a successful call with an empty body gives.
     * Callers therefore cannot tell an error from a missing price.
     */
    override suspend fun getTotalPrice(request: SubjectsPriceRequest): SubscriptionPrice? {
        // This is the same step as in getSubscriptionPrice. It runs before suspending, so the
        // request is prepared before the call is built.
        request.applySubjectBlockId()

        return suspendCancellableCoroutine { continuation ->
            apiService.getTotalPrice(request).enqueue(object : ApiCallback<SubscriptionPrice>() {
                override fun success(result: SubscriptionPrice?) {
                    continuation.resume(result)
                }

                override fun failure(apiError: ApiError?) {
                    continuation.resume(null)
                }
            })
        }
    }

    override fun getSubjectsNotSubscribed(apiCallback: ApiCallback<List<Subject>>) {
        apiService.subjectNotSubscribed.enqueue(apiCallback)
    }

    override fun getSubjectsSubscribed(apiCallback: ApiCallback<List<SubjectSubscribed>>) {
        apiService.subjectsSubscribed.enqueue(apiCallback)
    }

    override fun getDiscountPackage(id: Int, apiCallback: ApiCallback<Discount>) {
        apiService.getDiscountPackage(id).enqueue(apiCallback)
    }

    /**
     * This is also the source for getPackageTiers, which wraps this callback in a coroutine.
     */
    override fun getPaymentPackage(apiCallback: ApiCallback<List<PackageSubscription>>) {
        apiService.packages.enqueue(apiCallback)
    }

    override fun getTierDetail(id: Int, apiCallback: ApiCallback<List<TierDetail>>) {
        apiService.getTierDetail(id).enqueue(apiCallback)
    }
}
