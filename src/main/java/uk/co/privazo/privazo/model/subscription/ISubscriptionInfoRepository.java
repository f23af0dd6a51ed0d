/*
 * Loads statements as a single StatementResponse handed to the given ApiCallback.
 */
package uk.co.privazo.privazo.model.subscription;

import uk.co.privazo.privazo.model.objects.subcriptions.StatementResponse;
import uk.co.privazo.privazo.model.retrofit.ApiCallback;

public interface ISubscriptionInfoRepository {
    void getStatements(ApiCallback<StatementResponse> callback);
}
