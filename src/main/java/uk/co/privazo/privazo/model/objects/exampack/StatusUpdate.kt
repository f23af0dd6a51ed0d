/*
 * Carries one status string, which defaults to empty.
 */
package uk.co.privazo.privazo.model.objects.exampack

data class StatusUpdate(val status: String = "")
