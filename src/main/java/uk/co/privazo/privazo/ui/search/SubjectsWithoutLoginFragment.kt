/*
 * Lists the subjects of one qualification and exam board for a user who is not logged in, and
 * sends any tapped subject to the sign-up type screen. newInstance stores both names as arguments.
 * initLoadData reads them, asks SearchViewModel for the qualification's subjects, keeps only those
 * for the board and sorts them, while the header shows the board name. initLoadData depends on the
 * view model and adapter that initViewModel creates; if those are null, its safe calls do nothing.
 * onTracking reports the board, plus the stored user's email if there is one, through AppTracking.
 */
package uk.co.privazo.privazo.ui.search

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager

import kotlinx.android.synthetic.main.fragment_subject.*

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.model.tracking.AppTracking
import uk.co.privazo.privazo.model.tracking.DripObjectPublic
import uk.co.privazo.privazo.model.tracking.PropertiesSearchExamBoard
import uk.co.privazo.privazo.ui.common.BaseFragment
import uk.co.privazo.privazo.ui.common.GridSpacingItemDecoration
import uk.co.privazo.privazo.ui.common.OnItemClickListener
import uk.co.privazo.privazo.ui.profile.signup.ChooseTypeSignUpActivity
import uk.co.privazo.privazo.ui.search.adpater.SubjectsRecyclerAdapter
import uk.co.privazo.privazo.widget.ViewHeader

class SubjectsWithoutLoginFragment : BaseFragment(), OnItemClickListener<Subject> {

    // Variables
    private var mSearchViewModel: SearchViewModel? = null
    private var mSubjectsRecyclerAdapter: SubjectsRecyclerAdapter? = null

    /**
     * The subject itself is ignored; every tap opens ChooseTypeSignUpActivity with a push-up
     * transition.
     */
    override fun onItemClick(item: Subject) {
        startActivity(Intent(context, ChooseTypeSignUpActivity::class.java))
        activity?.overridePendingTransition(R.transition.push_up_in, R.transition.push_up_out)
    }


    override fun initViewModel() {

        mSearchViewModel = ViewModelProviders.of(this).get(SearchViewModel::class.java)

        mSubjectsRecyclerAdapter = context?.let { SubjectsRecyclerAdapter(it) }
        mSubjectsRecyclerAdapter?.mOnItemClickListener = this
        recyclerLevel.apply {

            // Uses two columns, matching the GridLayoutManager span count below, with spacing
            // taken from the _5sdp dimension.
            addItemDecoration(GridSpacingItemDecoration(2, this@SubjectsWithoutLoginFragment.resources.getDimensionPixelSize(R.dimen._5sdp), 0))
            layoutManager = GridLayoutManager(this@SubjectsWithoutLoginFragment.context, 2)
            adapter = mSubjectsRecyclerAdapter
        }

        viewHeader.setOnBackClick(object : ViewHeader.OnBackClickListener {
            override fun onBackClick() {
                mRootMainListener?.popFragment()
            }
        })
    }

    override fun initLoadData() {
        progressBarLoading.visibility = View.VISIBLE
        // getString with a default returns an empty string when the key is missing, so these are
        // null only when the fragment has no arguments at all.
        val qualification = arguments?.getString(EXTRA_QUALIFICATION, "")
        val examBoardName = arguments?.getString(EXTRA_EXAM_BOARD, "")
        // With no arguments, no request is made, and the spinner stays visible.
        if (qualification != null) {
            mSearchViewModel?.getSubjects(qualification)
        }
        viewHeader.setTitle(examBoardName)
        mSearchViewModel?.mSubjects?.observe(this, Observer {
            progressBarLoading.visibility = View.GONE
            // Keeps subjects whose examboard exactly equals the board name, then sorts them by
            // subject name; for example, with board X, [Maths/X, Art/Y, Biology/X] becomes
            // [Biology, Maths].
            mSubjectsRecyclerAdapter?.setElements(it?.filter { subject -> subject.examboard == examBoardName }?.sortedBy { subject -> subject.subject })
        })
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_subject, container, false)
    }



    public override fun onTracking() {
        super.onTracking()

        // This reads the same argument as initLoadData, so the tracked board matches the title
        // shown.
        val examBoardName = arguments?.getString(EXTRA_EXAM_BOARD, "")
        val propertiesSearchExamBoard = PropertiesSearchExamBoard()
        propertiesSearchExamBoard.examBoard = examBoardName
        // Null when there is no context or no stored user, in which case DripObjectPublic is built
        // with a null email.
        val userEmail: String? = context?.let { UserUtils.getUser(it)?.email }
        // The event's action comes from the properties object, so the board and the action travel
        // together.
        val dripObjectPublic = DripObjectPublic(userEmail, propertiesSearchExamBoard.action, propertiesSearchExamBoard)
        AppTracking.trackingDripPublic(dripObjectPublic)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {

        // Constant
        const val EXTRA_QUALIFICATION : String = "qualification"
        const val EXTRA_EXAM_BOARD = "examboard"

        // Method init new instance
        fun newInstance(qualification: String, examBoardName: String): SubjectsWithoutLoginFragment {
            val args = Bundle()
            args.putString(EXTRA_QUALIFICATION, qualification)
            args.putString(EXTRA_EXAM_BOARD, examBoardName)
            val fragment = SubjectsWithoutLoginFragment()
            fragment.arguments = args
            return fragment
        }

    }

}
