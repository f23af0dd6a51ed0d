/*
 * Write-only request body carrying a subject id, serialized under the key subjectId.
 */
package uk.co.privazo.privazo.model.objects;

import com.google.gson.annotations.SerializedName;

public final class SubjectRequest {
    @SerializedName("subjectId")
    private Integer subjectId;

    public final void setSubjectId(Integer subjectId) {
        this.subjectId = subjectId;
    }
}
