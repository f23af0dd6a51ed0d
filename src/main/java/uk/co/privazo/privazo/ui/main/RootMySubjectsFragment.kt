/*
 * Hosts the subjects tab: its screens live in a child fragment manager inside frameLayoutRoot,
 * starting with MySubjectsFragment on first creation. After every child back stack change, the
 * listener added on attach takes the top entry's name. It tells mRootMainListener to hide the
 * bottom bar for course detail, placement start, concept detail and subscription confirmation, and
 * to show it otherwise. Matching is by class name, so those screens must be pushed with their
 * class name as the entry name.
 */
package uk.co.privazo.privazo.ui.main

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.ui.common.ActivityUtils
import uk.co.privazo.privazo.ui.common.BaseFragment
import uk.co.privazo.privazo.ui.concept.ConceptDetailFragment
import uk.co.privazo.privazo.ui.course.detail.CourseDetailFragment
import uk.co.privazo.privazo.ui.quiz.StartPlacementFragment
import uk.co.privazo.privazo.ui.subject.MySubjectsFragment
import uk.co.privazo.privazo.ui.subscription.confirmation.ControllerSubscriptionConfirmFragment

class RootMySubjectsFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_root, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // After a recreation the child manager brings back the tab's own screens.
        if (savedInstanceState == null) ActivityUtils.replaceFragment(
            childFragmentManager,
            MySubjectsFragment(),
            R.id.frameLayoutRoot,
            0
        )
    }

    /**
     * Added on attach, before onActivityCreated puts the first screen in place.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The bottom bar is hidden while a detail screen is on top of the child back stack.
        childFragmentManager.addOnBackStackChangedListener {
            // Zero entries gives -1, the root list alone, which shows the bar.
            val position = childFragmentManager.backStackEntryCount - 1
            if (position >= 0) {
                val topEntry = childFragmentManager.getBackStackEntryAt(position)
                val name = topEntry.name
                when (name) {
                    // The same name is used as a tag to find the course detail and refresh it each
                    // time it returns to the top.
                    CourseDetailFragment::class.java.name -> {
                        mRootMainListener?.onVisibilityBottom(false)
                        (childFragmentManager.findFragmentByTag(name) as CourseDetailFragment).onRefreshData()
                    }
                    StartPlacementFragment::class.java.name -> {
                        mRootMainListener?.onVisibilityBottom(false)
                    }
                    ConceptDetailFragment::class.java.name -> {
                        mRootMainListener?.onVisibilityBottom(false)
                    }
                    ControllerSubscriptionConfirmFragment::class.java.name -> {
                        mRootMainListener?.onVisibilityBottom(false)
                    }
                    else -> mRootMainListener?.onVisibilityBottom(true)
                }
            } else {
                mRootMainListener?.onVisibilityBottom(true)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
