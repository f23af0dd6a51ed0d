/*
 * Immutable sign-up request holding email, name and profile id privately.
 */
package uk.co.privazo.privazo.model.profile

data class SigUpRequest(
    private val email: String,
    private val name: String,
    private val profileId: String
)
