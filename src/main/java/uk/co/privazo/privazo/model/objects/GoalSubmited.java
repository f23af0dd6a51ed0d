/*
 * Read-only holder of one nullable subject block id, with no setter.
 */
package uk.co.privazo.privazo.model.objects;

public final class GoalSubmited {
    private Integer subject_block_id;

    public final Integer getSubject_block_id() {
        return subject_block_id;
    }
}
