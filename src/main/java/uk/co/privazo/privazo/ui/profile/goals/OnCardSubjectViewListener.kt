package uk.co.privazo.privazo.ui.profile.goals

import uk.co.privazo.privazo.model.objects.Subject

/**
 * The subject of a goal card has been set.
 */
interface OnCardSubjectViewListener {
    fun onSubject(subject: Subject)
}
