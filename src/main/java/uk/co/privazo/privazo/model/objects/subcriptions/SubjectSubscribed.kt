/*
 * Extensions that keep the subscribed subjects lacking a trial expiry date, and copy
 * availableUntilDate onto matching subjects in place.
 */
package uk.co.privazo.privazo.model.objects.subcriptions

fun List<SubjectSubscribed>.getSubjectNotTrailExpired(): List<SubjectSubscribed> {
    val list = mutableListOf<SubjectSubscribed>()
    this.forEach {
        if (it.trialExpiredDate.isNullOrBlank())
            list.add(it)
    }
    return list
}

fun List<SubjectSubscribed>.applyDowngradeOrCancelSubjects(list: List<SubjectSubscribed>) {
    this.forEach { subject ->
        list.firstOrNull { it.subjectBlockId == subject.subjectBlockId }?.run {
            subject.availableUntilDate = this.availableUntilDate
        }
    }
}
