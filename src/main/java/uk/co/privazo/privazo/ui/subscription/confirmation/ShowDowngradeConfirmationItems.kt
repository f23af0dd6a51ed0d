/*
 * Builds the rows for the downgrade confirmation screen and hands them to the fragment's adapter.
 * It sets the new tier on the subject being downgraded and prices the updated subjects through the
 * view model. It then copies each subject's tier features from that price. The rows are added in a
 * fixed order: the subjects, one package-price or total-price row, and the start-date row.
 */
package uk.co.privazo.privazo.ui.subscription.confirmation

import uk.co.privazo.privazo.model.objects.subcriptions.IConfirmItem
import uk.co.privazo.privazo.model.objects.subcriptions.IPackageTier
import uk.co.privazo.privazo.model.objects.subcriptions.ISubscriptionSubject
import uk.co.privazo.privazo.model.objects.subcriptions.PackageTier
import uk.co.privazo.privazo.model.objects.subcriptions.PaymentPlan
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionSubject

suspend fun DowngradeSubscriptionConfirmFragment.showDowngradeConfirmationItems(
    subscriptionSubjects: List<SubscriptionSubject>,
    downgradeSubscriptionSubject: ISubscriptionSubject,
    tierUpdate: IPackageTier?,
    paymentPlan: PaymentPlan
) {
    val allSubjects = mutableListOf<IConfirmItem>()

    // apply the new tier to the subject being downgraded
    val newSubscriptionSubject = subscriptionSubjects.map {
        // Only the subject whose id matches the downgraded subjectId changes, and a null
        // tierUpdate leaves every subject as it was.
        if (it.id == downgradeSubscriptionSubject.subjectId && tierUpdate != null) {
            it.tier = PackageTier(
                tierUpdate.tierId,
                tierUpdate.name,
                tierUpdate.order,
                tierUpdate.price,
                tierUpdate.discount,
                tierUpdate.tierFeatures
            )
        }
        // map returns the same objects, so the caller's subjects are changed in place.
        it
    }

    // With no view model the price is null, and the price rows fall back to 0.0 or "null".
    val subscriptionPrice = mConfirmationSubscriptionViewModel?.getSubscriptionPrice(newSubscriptionSubject)

    // get subscription subject tier feature
    val commonSubjects: List<SubscriptionSubject> = newSubscriptionSubject.map {
        it.setTierFeatures(subscriptionPrice?.getTierFeatureBySubjectId(it.subjectId) ?: ArrayList())
        it
    }

    // add SubscriptionSubject to adapter
    allSubjects.addAll(commonSubjects)

    //  Package Price (2 x Basic)
    val basicSubjects = mutableListOf<SubscriptionSubject>()

    newSubscriptionSubject.forEach { subscriptionSubject ->
        val condition = if (subscriptionSubject.tier?.isBasicTier() == true) {
            true
        } else if (subscriptionSubject.tierUpdate?.isBasicTier() == true) {
            true
        } else {
            false
        }

        if (condition){
            basicSubjects.add(subscriptionSubject)
        }
    }

    // Equal sizes mean every subject is basic: 2 of 2 gives the package row, while 1 of 2 gives
    // the total row.
    if (basicSubjects.size == newSubscriptionSubject.size) {
        allSubjects.add(
            DowngradePackagePriceConfirmItem(
                newSubscriptionSubjects = newSubscriptionSubject,
                subscriptionPrice = subscriptionPrice
            )
        )
    } else {
        allSubjects.add(
            DowngradeTotalPriceConfirmItem(subscriptionPrice = subscriptionPrice)
        )
    }

    //  £39.00/mo from 01st March
    // Pay on your next payment date, 01st March.
    allSubjects.add(
        DowngradeFromPriceConfirmItem(
            paymentPlan = paymentPlan,
            subscriptionPrice = subscriptionPrice
        )
    )

    mSubscriptionRegularAdapter?.setElements(allSubjects)
}
