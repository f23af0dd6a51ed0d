/*
 * Two independent calls with no arguments, each answering its own ApiCallback, so the plan and the
 * card can load in either order.
 */
package uk.co.privazo.privazo.model.subscription;

import uk.co.privazo.privazo.model.objects.payment.PaymentInfo;
import uk.co.privazo.privazo.model.objects.subcriptions.PaymentPlan;
import uk.co.privazo.privazo.model.retrofit.ApiCallback;

/**
 * The user's payment plan and card on file.
 */
public interface IPaymentInfoRepository {
    void getPaymentPlan(ApiCallback<PaymentPlan> callback);

    void getPaymentInfo(ApiCallback<PaymentInfo> callback);
}
