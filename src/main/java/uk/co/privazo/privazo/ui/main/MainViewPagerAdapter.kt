/*
 * Decides the main pager's pages from the login state that UserUtils.isLogin reports. When logged
 * in there are three tabs, subjects, subscriptions and profile, at positions 0 to 2. When logged
 * out a search page takes position 0 and the same tabs move to 1 to 3. Each of those is then a
 * RequireLoginFragment carrying that tab's header text under "HEADER_NAME". The position fields
 * are fixed at construction, while getCount and getItem read the login state again on every call.
 */
package uk.co.privazo.privazo.ui.main

import android.app.Application
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.ui.profile.RequireLoginFragment

/**
 * As a data class, equals and hashCode use only application and fragmentManager, not the page
 * positions.
 */
data class MainViewPagerAdapter constructor(
    private val application: Application,
    private val fragmentManager: FragmentManager
) : SmartFragmentStatePagerAdapter(fragmentManager) {

    var coursesPagePosition: Int = 1
        private set
    var subscriptionPagePosition: Int = 2
        private set
    var profilePagePosition: Int = 3
        private set

    init {
        // Worked example: logged out gives 1, 2 and 3; logged in gives 0, 1 and 2, because the
        // search page at 0 is dropped.
        coursesPagePosition = if(UserUtils.isLogin(application)) 0 else 1
        subscriptionPagePosition = if(UserUtils.isLogin(application)) 1 else 2
        profilePagePosition = if(UserUtils.isLogin(application)) 2 else 3
    }

    override fun getItem(position: Int): Fragment {
        return getFragmentRequire(position)
    }

    override fun getCount(): Int {
        // The fourth page when logged out is the search page at 0.
        return if (UserUtils.isLogin(application)) 3 else 4
    }

    /**
     * Returns the child manager a tab root stacks its screens in, taken from the fragment that
     * getRegisteredFragment gives for this position.
     */
    fun getChildFragmentManager(position: Int) : FragmentManager {
        return getRegisteredFragment(position).childFragmentManager
    }

    private fun getFragmentRequire(position: Int): Fragment {
        return if(UserUtils.isLogin(application)) {
            when (position) {
                // Every position other than 0 and 1 yields the profile root.
                0 -> RootMySubjectsFragment()
                1 -> RootMySubscriptionFragment()
                else -> RootMyProfileFragment()
            }
        } else {
            when (position) {
                1 -> {
                    val fragment = RequireLoginFragment()
                    val args = Bundle()
                    args.putString(
                        "HEADER_NAME",
                        application.getString(R.string.my_subjects_header_name)
                    )
                    fragment.arguments = args
                    fragment
                }
                2 -> {
                    val fragment = RequireLoginFragment()
                    val args = Bundle()
                    args.putString(
                        "HEADER_NAME",
                        application.getString(R.string.header_title_my_subscriptions)
                    )
                    fragment.arguments = args
                    fragment
                }
                3 -> {
                    val fragment = RequireLoginFragment()
                    val args = Bundle()
                    args.putString(
                        "HEADER_NAME",
                        application.getString(R.string.header_title_my_profile)
                    )
                    fragment.arguments = args
                    fragment
                }
                else -> {
                    // Position 0, and any position outside 1 to 3, gives the search root.
                    RootSearchFragment()
                }
            }
        }
    }
}
