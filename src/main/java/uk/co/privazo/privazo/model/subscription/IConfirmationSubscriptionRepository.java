/*
 * Sends subscription cancellations; both calls answer an ApiCallback of Void, so they carry no
 * result body.
 */
package uk.co.privazo.privazo.model.subscription;

import uk.co.privazo.privazo.model.objects.subcriptions.CancelSubscriptionRequest;
import uk.co.privazo.privazo.model.retrofit.ApiCallback;

/**
 * Cancelling one subscription, or all of them.
 */
public interface IConfirmationSubscriptionRepository {
    void cancelOneSubscription(int subscriptionId, ApiCallback<Void> callback);

    /**
     * Cancelling everything is one call, described by the request object rather than by a
     * subscription id.
     */
    void cancelAllSubscription(CancelSubscriptionRequest request, ApiCallback<Void> callback);
}
