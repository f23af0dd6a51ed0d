package uk.co.privazo.privazo.model.subscription

import uk.co.privazo.privazo.model.Result
import uk.co.privazo.privazo.model.objects.subcriptions.PackageSubscription

/**
 * The suspend member of IPackagePaymentRepository, in Kotlin since Kotlin 1.7 does not read a Java
 * method taking a Continuation as a suspend function.
 */
interface IPackagePaymentRepositorySuspend {
    suspend fun getPackageTiers(): Result<List<PackageSubscription>>
}
