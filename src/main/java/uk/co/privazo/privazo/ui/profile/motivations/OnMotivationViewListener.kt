package uk.co.privazo.privazo.ui.profile.motivations

import uk.co.privazo.privazo.model.objects.Motivation

/**
 * The motivations to pick from have been loaded.
 */
interface OnMotivationViewListener {
    fun onMotivationsLoaded(motivations: List<Motivation>)
}
