/*
 * Immutable request body that pairs a tier id with a subject block id, serialised under tier_id
 * and subject_block_id, with value equality on both ids.
 */
package uk.co.privazo.privazo.model.objects.subcriptions;

import com.google.gson.annotations.SerializedName;

public final class SubjectRequest {
    @SerializedName("tier_id")
    private final int tierId;
    @SerializedName("subject_block_id")
    private final int subject_block_id;

    public SubjectRequest(int tierId, int subject_block_id) {
        this.tierId = tierId;
        this.subject_block_id = subject_block_id;
    }

    /**
     * Equal when o is this same instance, or a SubjectRequest with the same tier id and subject
     * block id; null and other types give false.
     */
    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof SubjectRequest) {
                SubjectRequest other = (SubjectRequest)o;
                if (tierId == other.tierId) {
                    if (subject_block_id == other.subject_block_id) {
                        return true;
                    }
                }

                return false;
            }

            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines both ids as tierId*31 + blockId, so equal requests hash alike: tier 2 with
        // block 10 gives 2*31+10 = 72.
        return Integer.hashCode(tierId) * 31 + Integer.hashCode(subject_block_id);
    }

    @Override
    public String toString() {
        return "SubjectRequest(tierId=" + tierId + ", subject_block_id=" + subject_block_id + ")";
    }
}
