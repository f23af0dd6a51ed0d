/*
 * Pages through package tiers, making one PackageFragment for each tier and handing it the current
 * OnPackageListener. The page count follows the size of the list passed to setPackages, and
 * getItem builds the fragment for a position on demand.
 */
package uk.co.privazo.privazo.ui.subscription.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import java.util.ArrayList

import uk.co.privazo.privazo.model.objects.subcriptions.IPackageTier
import uk.co.privazo.privazo.ui.main.SmartFragmentStatePagerAdapter
import uk.co.privazo.privazo.ui.subscription.OnPackageListener
import uk.co.privazo.privazo.ui.subscription.PackageFragment

class PackagePagerAdapter(fragmentManager: FragmentManager) : SmartFragmentStatePagerAdapter(fragmentManager) {

    private val mIPackages = ArrayList<IPackageTier>()
    private var onPackageListener: OnPackageListener? = null

    /**
     * The listener only reaches pages created after this call, because getItem passes the listener
     * held when each page is made.
     */
    fun setOnPackageListener(onPackageListener: OnPackageListener?) {
        this.onPackageListener = onPackageListener
    }

    /**
     * Replaces the stored tiers without notifying the pager of the change.
     */
    fun setPackages(iPackagesTier: List<IPackageTier>) {
        mIPackages.clear()
        mIPackages.addAll(iPackagesTier)
    }

    override fun getItem(position: Int): Fragment {
        // The position must be below the size of the current list, which getCount reports.
        return PackageFragment.newInstance(mIPackages[position], onPackageListener)
    }

    override fun getCount(): Int {
        return mIPackages.size
    }
}
