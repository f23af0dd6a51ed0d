package uk.co.privazo.privazo.ui.profile.subject

import uk.co.privazo.privazo.model.objects.Qualification

/**
 * The qualifications, with their subjects, have been loaded.
 */
interface SelectSubjectsViewListener {
    fun onLoadQualification(qualifications: List<Qualification>)
}
