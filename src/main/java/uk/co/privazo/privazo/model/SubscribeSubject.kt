package uk.co.privazo.privazo.model

import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.model.objects.subcriptions.PackageSubscription
import uk.co.privazo.privazo.model.objects.subcriptions.SubjectBlockNew

/**
 * Marks each subject that the user holds a subject block of with the order of that block's tier
 * (1 free, 2 basic, 3 pro, 4 ultimate), and as subscribed from basic up. A tier missing from the
 * packages counts as free; subjects without a block keep their values.
 */
fun mergeSubscribeSubject(subjects: List<Subject>, blocks: List<SubjectBlockNew>, tiers: List<PackageSubscription>) {
    subjects.forEach { subject ->
        val block = blocks.firstOrNull { it.id == subject.id } ?: return@forEach
        subject.subscribeOrder = tiers.firstOrNull { it.tierId == block.tierId }?.order ?: 1
        subject.hasSubscribed = subject.isSubscribed
    }
}
