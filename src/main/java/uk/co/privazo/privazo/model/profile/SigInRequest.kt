/*
 * Immutable request carrying a single private profile id field.
 */
package uk.co.privazo.privazo.model.profile

data class SigInRequest(private val profileId: String)
