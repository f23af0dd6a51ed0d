/*
 * Serializable request pair of a subject id and a tier id, where subject_block_id is set through
 * its own setter.
 */
package uk.co.privazo.privazo.model.objects.subcriptions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class SubjectTier implements Serializable {
    /**
     * Serialised under the key id by field name. The builders in ISubscriptionSubject and
     * SubjectSubscribed put the subject block id here, and leave subject_block_id at 0 unless
     * setSubject_block_id is called.
     */
    private int id;
    @SerializedName("tier_id")
    private int tierId;
    @SerializedName("subject_block_id")
    private int subject_block_id;

    public final int getId() {
        return this.id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final int getTierId() {
        return this.tierId;
    }

    public final void setTierId(int tierId) {
        this.tierId = tierId;
    }

    public final void setSubject_block_id(int subject_block_id) {
        this.subject_block_id = subject_block_id;
    }
}
