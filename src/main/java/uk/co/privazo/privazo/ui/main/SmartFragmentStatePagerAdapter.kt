/*
 * Caches each fragment the state pager adapter builds, keyed by page position, so other code can
 * fetch the live fragment for a page. Each fragment is stored after the superclass creates or
 * restores it and removed before the superclass tears it down.
 */
package uk.co.privazo.privazo.ui.main

import android.util.SparseArray
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * [FragmentStatePagerAdapter] that keeps track of the currently instantiated Fragments so they can be fetched by position.
 */
abstract class SmartFragmentStatePagerAdapter (manager: FragmentManager) : FragmentStatePagerAdapter(manager) {

    /**
     * Holds only pages that currently exist; destroyed pages are dropped from it.
     */
    private val fragments = SparseArray<Fragment>()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        fragments.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        fragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    fun getRegisteredFragment(position: Int): Fragment {
        return fragments.get(position)
    }

}
