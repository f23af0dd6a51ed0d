package uk.co.privazo.privazo.model.objects.subcriptions

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SubjectsPriceRequest : Serializable {
    @SerializedName("subjects")
    val subjects = arrayListOf<SubjectTier>()
    fun addSubjectTier(subjectTier: SubjectTier) {
        subjects.add(subjectTier)
    }

    // NOTE: sets each tier's subject block id from its id
    fun applySubjectBlockId() {
        // Only tiers already added are updated, so tiers added after this call keep their old
        // block id.
        subjects.forEach {
            it.setSubject_block_id(it.id)
        }
    }
}
