package uk.co.privazo.privazo.model.profile

import uk.co.privazo.privazo.model.Result
import uk.co.privazo.privazo.model.objects.User

/**
 * The suspend member of IProfileRepository, in Kotlin since Kotlin 1.7 does not read a Java method
 * taking a Continuation as a suspend function.
 */
interface IProfileRepositorySuspend {
    suspend fun getProfile(token: String): Result<User>
}
