/*
 * Repository that passes each subscription, customer and card operation to apiService. Every
 * suspend method runs its call through BaseRepository's getResult and returns that Result.
 * postPayment instead reports through a callback.
 */
package uk.co.privazo.privazo.model.payment

import uk.co.privazo.privazo.model.Result
import uk.co.privazo.privazo.model.objects.PaymentResponse
import uk.co.privazo.privazo.model.objects.payment.PaymentKey
import uk.co.privazo.privazo.model.objects.payment.PaymentResult
import uk.co.privazo.privazo.model.objects.subcriptions.PaymentRequest
import uk.co.privazo.privazo.model.repository.BaseRepository
import uk.co.privazo.privazo.model.retrofit.ApiCallback

class PaymentRepository : BaseRepository(), IPaymentRepository {
    override suspend fun sendPaymentRequest(paymentRequest: PaymentRequest): Result<PaymentResult> {
        return getResult { apiService.confirmationSubscription(paymentRequest) }
    }

    override suspend fun downgradeSubscription(paymentRequest: PaymentRequest): Result<PaymentResult> {
        return getResult { apiService.downgradeSubscription(paymentRequest) }
    }

    /**
     * Result<out Any> leaves the success payload type open, so callers can mostly tell only
     * success from failure.
     */
    override suspend fun setupCustomer(paymentMethod: String): Result<out Any> {
        return getResult { apiService.setupCustomer(paymentMethod) }
    }

    override suspend fun checkCustomer(): Result<Boolean> {
        return getResult { apiService.checkCustomer() }
    }

    override suspend fun setUpIntent(): Result<PaymentKey> {
        return getResult { apiService.setUpIntent() }
    }

    override suspend fun updateCardPayment(): Result<out Any> {
        return getResult { apiService.updateCardPayment() }
    }

    /**
     * This method does not suspend: Retrofit's enqueue runs the request asynchronously and
     * delivers the response or failure to apiCallback instead of returning it.
     */
    override fun postPayment(courseId: Int, stripeToken: String, apiCallback: ApiCallback<PaymentResponse>) {
        apiService.postPaymentCourse(courseId, stripeToken).enqueue(apiCallback)
    }
}
