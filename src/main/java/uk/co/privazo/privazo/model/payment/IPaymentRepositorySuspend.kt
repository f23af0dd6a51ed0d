package uk.co.privazo.privazo.model.payment

import uk.co.privazo.privazo.model.Result
import uk.co.privazo.privazo.model.objects.payment.PaymentKey
import uk.co.privazo.privazo.model.objects.payment.PaymentResult
import uk.co.privazo.privazo.model.objects.subcriptions.PaymentRequest

/**
 * The suspend members of IPaymentRepository, in Kotlin since Kotlin 1.7 does not read a Java method
 * taking a Continuation as a suspend function.
 */
interface IPaymentRepositorySuspend {
    suspend fun checkCustomer(): Result<Boolean>

    suspend fun setupCustomer(paymentMethod: String): Result<out Any>

    suspend fun updateCardPayment(): Result<out Any>

    suspend fun downgradeSubscription(paymentRequest: PaymentRequest): Result<PaymentResult>

    suspend fun setUpIntent(): Result<PaymentKey>

    suspend fun sendPaymentRequest(paymentRequest: PaymentRequest): Result<PaymentResult>
}
