/*
 * Lists the exam boards of one Qualification and opens the subject screen for the board the user
 * taps. newInstance stores the Qualification in the fragment arguments under the key
 * "Qualification". initLoadData, onItemClick and onTracking each read it back from there.
 * initViewModel creates the adapter and wires up the list and back button, and initLoadData fills
 * the list from the argument. initLoadData relies on the adapter created in initViewModel; if the
 * adapter is null, its setElements call does nothing.
 */
package uk.co.privazo.privazo.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_subject.*
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.Qualification
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.model.tracking.AppTracking
import uk.co.privazo.privazo.model.tracking.DripObjectPublic
import uk.co.privazo.privazo.model.tracking.PropertiesSearchQualification
import uk.co.privazo.privazo.ui.common.BaseFragment
import uk.co.privazo.privazo.ui.common.EqualSpacingItemDecoration
import uk.co.privazo.privazo.ui.common.OnItemClickListener
import uk.co.privazo.privazo.ui.search.adpater.BoardAdapter
import uk.co.privazo.privazo.widget.ViewHeader

class ExamBoardFragment : BaseFragment(), OnItemClickListener<String> {

    companion object {
        fun newInstance(qualification: Qualification): ExamBoardFragment {
            val fragment = ExamBoardFragment()
            val arguments = Bundle()
            arguments.putSerializable("Qualification", qualification)
            fragment.arguments = arguments
            return fragment
        }
    }

    private var mBoardAdapter: BoardAdapter? = null

    override fun initViewModel() {
        // The adapter is null when there is no context, and every later use goes through ?. so
        // those calls are skipped.
        mBoardAdapter = context?.run { BoardAdapter(this) }
        mBoardAdapter?.mOnItemClickListener = this
        // The progress bar is hidden at once because the board titles come straight from the
        // arguments, with no request.
        progressBarLoading.setVisibility(View.GONE)

        recyclerLevel.addItemDecoration(EqualSpacingItemDecoration(resources.getDimensionPixelOffset(R.dimen.size_7dp), 1))
        recyclerLevel.layoutManager = LinearLayoutManager(context)
        recyclerLevel.adapter = mBoardAdapter

        viewHeader.setOnBackClick(object : ViewHeader.OnBackClickListener {
            override fun onBackClick() {
                mRootMainListener?.popFragment()
            }
        })
    }

    override fun initLoadData() {
        // The cast throws if the argument is missing or has another type, so the fragment must be
        // created through newInstance.
        val qualification = arguments?.getSerializable("Qualification") as Qualification
        viewHeader.setTitle(qualification.title)
        // Titles are sorted in natural string order, so ["C","A","B"] shows as A, B, C, and
        // uppercase letters sort before lowercase.
        mBoardAdapter?.setElements(qualification.examBoardsTitleGroup.sortedBy { it })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_subject, container, false)
    }

    /**
     * item is the tapped board title, and it is passed on together with the qualification title.
     */
    override fun onItemClick(item: String) {
        val qualification = arguments?.getSerializable("Qualification") as Qualification
        mRootMainListener?.showSubjectFragment(qualification.title, item)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onTracking() {
        super.onTracking()
        val qualification = arguments?.getSerializable("Qualification") as Qualification
        val propertiesSearchQualification = PropertiesSearchQualification()
        propertiesSearchQualification.qualification = qualification.title
        val email = context?.let { UserUtils.getUser(it)?.email }
        // The Drip action is taken from the properties object, so it is never set separately here.
        AppTracking.trackingDripPublic(DripObjectPublic(email, propertiesSearchQualification.action, propertiesSearchQualification))
    }


}
