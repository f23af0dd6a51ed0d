/*
 * Fetches the list of motivations and passes it to the given ApiCallback.
 */
package uk.co.privazo.privazo.model.search;

import java.util.List;

import uk.co.privazo.privazo.model.objects.Motivation;
import uk.co.privazo.privazo.model.retrofit.ApiCallback;

public interface IMotivations {
    void getMotivations(ApiCallback<List<Motivation>> callback);
}
