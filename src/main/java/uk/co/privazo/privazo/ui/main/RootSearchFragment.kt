package uk.co.privazo.privazo.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.ui.common.ActivityUtils
import uk.co.privazo.privazo.ui.common.BaseFragment
import uk.co.privazo.privazo.ui.search.QualificationFragment

class RootSearchFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_root, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This tab registers no back stack listener, so it never changes bottom bar visibility
        // itself. The root screen lives in the child manager, which brings it back after a
        // recreation.
        if (savedInstanceState == null) ActivityUtils.replaceFragment(
            childFragmentManager,
            QualificationFragment(),
            R.id.frameLayoutRoot,
            0
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
