package uk.co.privazo.privazo.model.subscription

import uk.co.privazo.privazo.model.Result
import uk.co.privazo.privazo.model.objects.subcriptions.SubjectsPriceRequest
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionPrice

/**
 * The suspend members of ISubjectSubscriptionRepository, in Kotlin since Kotlin 1.7 does not read a
 * Java method taking a Continuation as a suspend function.
 */
interface ISubjectSubscriptionRepositorySuspend {
    suspend fun resubscribe(id: Int): Result<Boolean>

    suspend fun getTotalPrice(request: SubjectsPriceRequest): SubscriptionPrice?
}
