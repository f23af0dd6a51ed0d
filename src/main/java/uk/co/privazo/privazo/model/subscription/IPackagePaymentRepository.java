/*
 * Callback-based lookups of what can be bought: the package list, and for a subject its tier
 * details and discount.
 */
package uk.co.privazo.privazo.model.subscription;

import java.util.List;

import uk.co.privazo.privazo.model.objects.subcriptions.Discount;
import uk.co.privazo.privazo.model.objects.subcriptions.PackageSubscription;
import uk.co.privazo.privazo.model.objects.subcriptions.TierDetail;
import uk.co.privazo.privazo.model.retrofit.ApiCallback;

/**
 * Package tiers and their prices; getPackageTiers is in IPackagePaymentRepositorySuspend.
 */
public interface IPackagePaymentRepository extends IPackagePaymentRepositorySuspend {
    void getPaymentPackage(ApiCallback<List<PackageSubscription>> callback);

    /**
     * Both per-subject calls take the subject's id; tier details come back as a list, the discount
     * as one object.
     */
    void getTierDetail(int subjectId, ApiCallback<List<TierDetail>> callback);

    void getDiscountPackage(int subjectId, ApiCallback<Discount> callback);
}
