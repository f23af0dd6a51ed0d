/*
 * Shows the list of qualifications fetched through SearchViewModel and passes a tapped
 * qualification to the root listener's board screen. initViewModel creates the view model and
 * connects the RecyclerView to the adapter, with this fragment as the click handler. initLoadData
 * then requests the data and fills the adapter each time mQualifications changes. Separately, a
 * listener on the child back stack shows or hides the bottom bar, and the version label is set
 * once the view exists.
 */
package uk.co.privazo.privazo.ui.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_qualification.*

import uk.co.privazo.privazo.BuildConfig
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.Qualification
import uk.co.privazo.privazo.ui.common.BaseFragment
import uk.co.privazo.privazo.ui.common.EqualSpacingItemDecoration
import uk.co.privazo.privazo.ui.common.OnItemClickListener
import uk.co.privazo.privazo.ui.course.detail.CourseDetailFragment
import uk.co.privazo.privazo.ui.search.adpater.QualificationAdapter

class QualificationFragment : BaseFragment(), OnItemClickListener<Qualification> {

    // Variables
    private var mSearchViewModel: SearchViewModel? = null
    private var mQualificationAdapter: QualificationAdapter? = null

    /**
     * Hands the tapped qualification to the root listener; if no listener is attached, the tap
     * does nothing.
     */
    override fun onItemClick(item: Qualification) {
        mRootMainListener?.showBoardFragment(item)
    }

    override fun initViewModel() {

        // ViewModelProviders.of(this) scopes the view model to this fragment, so it survives
        // configuration changes but is not shared with sibling fragments.
        mSearchViewModel = ViewModelProviders.of(this).get(SearchViewModel::class.java)

        // Stays null when the fragment has no context; the safe calls below then leave the list
        // with no adapter and no click handler.
        mQualificationAdapter = context?.let { QualificationAdapter(it) }
        recyclerSearch.apply {
            layoutManager = LinearLayoutManager(this@QualificationFragment.context)
            val itemDecoration = EqualSpacingItemDecoration(this@QualificationFragment.resources.getDimensionPixelOffset(R.dimen.size_7dp), 1)
            addItemDecoration(itemDecoration)
            adapter = mQualificationAdapter
        }
        mQualificationAdapter?.apply {
            mOnItemClickListener = this@QualificationFragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Hide the bottom bar while a course detail (or an unnamed entry) is on top of the child back stack
        childFragmentManager.addOnBackStackChangedListener {
            val backStackEntryCount = childFragmentManager.backStackEntryCount
            // True whenever at least one entry exists; for example, a count of 2 reads the top
            // entry at index 1.
            if (backStackEntryCount - 1 >= 0) {
                val backStackEntryAt = childFragmentManager.getBackStackEntryAt(backStackEntryCount - 1)
                when (backStackEntryAt.name) {
                    null, CourseDetailFragment::class.java.name -> mRootMainListener?.onVisibilityBottom(false)
                    else -> mRootMainListener?.onVisibilityBottom(true)
                }
            } else {
                // An empty child back stack always shows the bottom bar.
                mRootMainListener?.onVisibilityBottom(true)
            }
        }
    }

    override fun initLoadData() {
        // The spinner stays visible until the observer below receives its first value.
        progressBarLoading.visibility = View.VISIBLE
        mSearchViewModel?.apply {
            getQualifications()
            mQualifications.observe(this@QualificationFragment, Observer {
                // Sorted by qualification name before display; a null result is passed to the
                // adapter as null.
                mQualificationAdapter?.setElements(it?.sortedBy { qualification -> qualification.qualification })
                progressBarLoading.visibility = View.GONE
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_qualification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The label reads the app name, a space, and then the build's version name.
        tvVersion.text = getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
