package uk.co.privazo.privazo.model.payment;

import uk.co.privazo.privazo.model.objects.PaymentResponse;
import uk.co.privazo.privazo.model.retrofit.ApiCallback;

/**
 * The Object-returning methods are Kotlin suspend functions seen from Java. The Continuation comes
 * last, and the return is either the Result or the suspension marker.
 */
public interface IPaymentRepository {

    /**
     * This is the one callback-based method here. Its outcome arrives through ApiCallback, not a
     * Result.
     */
    public void postPayment(int hashId, String cardNumber, ApiCallback<PaymentResponse> callback);

    public Object checkCustomer(kotlin.coroutines.Continuation<? super uk.co.privazo.privazo.model.Result<Boolean>> cont);

    public Object setupCustomer(String email, kotlin.coroutines.Continuation<? super uk.co.privazo.privazo.model.Result<? extends java.lang.Object>> cont);

    public Object updateCardPayment(kotlin.coroutines.Continuation<? super uk.co.privazo.privazo.model.Result<? extends java.lang.Object>> cont);

    public Object downgradeSubscription(uk.co.privazo.privazo.model.objects.subcriptions.PaymentRequest paymentRequest, kotlin.coroutines.Continuation<? super uk.co.privazo.privazo.model.Result<uk.co.privazo.privazo.model.objects.payment.PaymentResult>> cont);

    public Object setUpIntent(kotlin.coroutines.Continuation<? super uk.co.privazo.privazo.model.Result<uk.co.privazo.privazo.model.objects.payment.PaymentKey>> cont);

    public Object sendPaymentRequest(uk.co.privazo.privazo.model.objects.subcriptions.PaymentRequest paymentRequest, kotlin.coroutines.Continuation<? super uk.co.privazo.privazo.model.Result<uk.co.privazo.privazo.model.objects.payment.PaymentResult>> cont);
}
