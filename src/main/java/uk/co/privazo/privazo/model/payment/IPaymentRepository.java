/*
 * Declares card payment for a course and reports the result through a callback rather than a
 * return value.
 */
package uk.co.privazo.privazo.model.payment;

import uk.co.privazo.privazo.model.objects.PaymentResponse;
import uk.co.privazo.privazo.model.retrofit.ApiCallback;

/**
 * The suspend methods are in IPaymentRepositorySuspend.
 */
public interface IPaymentRepository extends IPaymentRepositorySuspend {

    /**
     * Takes the course id and a Stripe token and hands back a PaymentResponse through the
     * callback.
     */
    public void postPayment(int courseId, String stripeToken, ApiCallback<PaymentResponse> callback);
}
