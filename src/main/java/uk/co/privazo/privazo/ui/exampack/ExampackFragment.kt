/*
 * Shows a horizontal strip of exam pack tags and, in the frContentExampack container, the content
 * for the chosen tag. The exam pack is stored as a Serializable in the arguments built by
 * newInstance, and it is read back both when the strip is filled and on each tag click. The
 * adapter is made in onCreate with this fragment as its listener, so it outlives the view. When
 * the view is built, the strip gets a default tag followed by the pack's difficulties, and the
 * first tag is selected, which swaps in an ExampackContentFragment.
 */
package uk.co.privazo.privazo.ui.exampack

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.exampack.ExamPackTag
import uk.co.privazo.privazo.model.objects.exampack.IExampack
import uk.co.privazo.privazo.ui.common.ActivityUtils
import uk.co.privazo.privazo.ui.common.BaseFragment
import uk.co.privazo.privazo.ui.common.EqualSpacingItemDecoration

class ExampackFragment : BaseFragment(), ExamPackTagRecyclerAdapter.OnExamPackTagListener {
    private var mExamPackTagRecyclerAdapter: ExamPackTagRecyclerAdapter? = null

    override fun onExamPackClicked(difficulty: String) {
        val exampack = arguments?.getSerializable("SERIAL_EXAMPACK") as IExampack
        // The tapped tag's name is passed on as the difficulty, and the content goes into the
        // child fragment manager, so it is tied to this fragment.
        ActivityUtils.replaceFragmentWithoutStack(childFragmentManager, ExampackContentFragment.newInstance(difficulty, exampack), R.id.frContentExampack, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a context the let leaves the adapter null, and every later safe call on it then
        // does nothing.
        mExamPackTagRecyclerAdapter = context?.let { ExamPackTagRecyclerAdapter(it) }
        mExamPackTagRecyclerAdapter?.mOnExamPackTagListener = this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_exampack, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val exampackRecyclerView: RecyclerView = requireView().findViewById(R.id.recyclerExampackTag)
        exampackRecyclerView.layoutManager = LinearLayoutManager(exampackRecyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        exampackRecyclerView.addItemDecoration(EqualSpacingItemDecoration(exampackRecyclerView.resources.getDimensionPixelSize(R.dimen._15sdp), 0))
        exampackRecyclerView.adapter = mExamPackTagRecyclerAdapter
        showExampackTag()
    }

    private fun showExampackTag() {
        val exampack = arguments?.getSerializable("SERIAL_EXAMPACK") as IExampack
        val list = mutableListOf<ExamPackTag>()
        // The default tag goes first, so it is the one selected on opening: difficulties [Easy,
        // Hard] give three tags, with the default one in front.
        list.add(ExamPackTag())
        list.addAll(exampack.difficulties)
        mExamPackTagRecyclerAdapter?.elements = list
        // The list always holds at least the default tag, so this check always passes here.
        if (list.isNotEmpty())
            mExamPackTagRecyclerAdapter?.setTagClicked(list.first().name)
    }

    override fun onDestroyView() {
        // The tag adapter outlives the view, so the old list is let go of.
        requireView().findViewById<RecyclerView>(R.id.recyclerExampackTag).adapter = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(iExampack: IExampack, subscribedTierOrder: Int) = ExampackFragment().apply {
            // These keys must match the ones read back, since SERIAL_EXAMPACK is fetched by the
            // same string elsewhere in this class.
            arguments = Bundle().apply {
                putSerializable("SERIAL_EXAMPACK", iExampack)
                putInt("SUBSCRIBED_TIER_ORDER", subscribedTierOrder)
            }
        }
    }
}
