/*
 * Callback through which a selected package tier is passed to a listener.
 */
package uk.co.privazo.privazo.ui.subscription;

import uk.co.privazo.privazo.model.objects.subcriptions.IPackageTier;

public interface OnPackageListener {
    void onPackageSelected(IPackageTier packageTier);
}
