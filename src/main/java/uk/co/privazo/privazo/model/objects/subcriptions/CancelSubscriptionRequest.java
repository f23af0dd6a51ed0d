/*
 * Request body for cancelling subscriptions, serialised as a subjects array of integer ids.
 */
package uk.co.privazo.privazo.model.objects.subcriptions;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class CancelSubscriptionRequest {

    @SerializedName("subjects")
    private final ArrayList<Integer> subjectIds = new ArrayList<>();

    /**
     * Returns the live list, so callers add ids to it directly before the request is sent.
     */
    public final ArrayList<Integer> getSubjectIds() {
        return subjectIds;
    }
}
