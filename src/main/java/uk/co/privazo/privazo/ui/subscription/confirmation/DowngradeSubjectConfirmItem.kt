package uk.co.privazo.privazo.ui.subscription.confirmation

import java.util.Locale

import uk.co.privazo.privazo.model.objects.subcriptions.IConfirmItem
import uk.co.privazo.privazo.model.objects.subcriptions.IPackageTier
import uk.co.privazo.privazo.model.objects.subcriptions.ISubscriptionSubject
import uk.co.privazo.privazo.model.objects.subcriptions.PaymentPlan
import uk.co.privazo.privazo.utils.TimeUtils

/**
 * Holds one subject's downgrade; getTitle names the subject, the tier it drops to and the payment
 * date.
 */
class DowngradeSubjectConfirmItem constructor(
    private val downgradeSubscriptionSubject: ISubscriptionSubject,
    private val tierUpdate: IPackageTier?,
    private val paymentPlan: PaymentPlan
) : IConfirmItem {

    override fun getItemType(): Int {
        return 5
    }

    override fun getTitle(): String {
        // Downgrades to English CSS Basic on 01st March.
        // A null tierUpdate is printed by %s as the text "null"; a missing payment date is passed
        // on as an empty string.
        return String.format(
            Locale.US,
            "Downgrades to %s %s on %s",
            downgradeSubscriptionSubject.subjectName,
            tierUpdate?.name,
            TimeUtils.getMonthFullNameString(paymentPlan.paymentDate ?: "")
        )
    }
}
