/*
 * Shows a course's concepts in three horizontal lists (done, in progress and not started), each
 * with an "n/total" count label. onViewCreated wires the close targets, takes
 * ConceptStatusViewModel from the activity's store, registers this fragment as its listener and
 * starts observing, then builds the three adapters and attaches them to their recycler views. The
 * view model then calls onConcepts once per status, and each call fills the matching list and
 * label. Item clicks in any list go to mOnConceptListener, and taps on the close icon or the
 * content frame go to mOnDismiss.
 */
package uk.co.privazo.privazo.ui.course.detail.conceptprogress

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.Locale

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.courses.Concept
import uk.co.privazo.privazo.ui.common.BaseFragment
import uk.co.privazo.privazo.ui.common.EqualSpacingItemDecoration
import uk.co.privazo.privazo.ui.common.OnDismiss
import uk.co.privazo.privazo.ui.common.OnItemClickListener
import uk.co.privazo.privazo.ui.course.detail.ModuleAdapter

class ConceptStatusFragment : BaseFragment(), View.OnClickListener,
    ConceptStatusViewListener, OnItemClickListener<Concept> {

    private var mDoneAdapter: ConceptStatusAdapter? = null
    private var mProgressAdapter: ConceptStatusAdapter? = null
    private var mNotStartedAdapter: ConceptStatusAdapter? = null
    private var mConceptStatusViewModel: ConceptStatusViewModel? = null
    private var mOnDismiss: OnDismiss? = null
    /**
     * Both close targets call this callback, so while it is null those taps do nothing.
     */
    fun setMOnDismiss(onDismiss: OnDismiss?) { mOnDismiss = onDismiss }
    /**
     * Shared by all three lists; while null, item clicks have no effect.
     */
    var mOnConceptListener: ModuleAdapter.OnConceptListener? = null

    override fun getBackgroundResourceId(): Int {
        return R.color.colorTransparent50
    }


    override fun onItemClick(item: Concept) {
        mOnConceptListener?.onConceptClick(item)
    }


    @SuppressLint("SetTextI18n")
    override fun onConcepts(status: String, concepts: List<Concept>, allSize: Int) {

        // The label counts the concepts in this status against all concepts in the course. For
        // example, 3 done concepts out of 10 show "3/10" in the done row.
        val statusSize = concepts.size

        // Any status other than "done" or "progress", including the "not_started" fallback, fills
        // the not-started row. A status absent from the course comes with an empty list.
        when (status) {
            "done" -> {
                mDoneAdapter?.setElements(concepts)
                requireView().findViewById<TextView>(R.id.tvScoreDone).text =
                    String.format(Locale.US, "%s/%s", statusSize, allSize)
            }

            "progress" -> {
                mProgressAdapter?.setElements(concepts)
                requireView().findViewById<TextView>(R.id.tvScoreProgress).text =
                    String.format(Locale.US, "%s/%s", statusSize, allSize)
            }
            else -> {
                mNotStartedAdapter?.setElements(concepts)
                requireView().findViewById<TextView>(R.id.tvScoreNotStarted).text =
                    String.format(Locale.US, "%s/%s", statusSize, allSize)
            }
        }
    }

    override fun onClick(v: View?) {
        // A null view or an unmatched id falls through and does nothing.
        when (v?.id) {
            R.id.frContent -> mOnDismiss?.dismiss()
            R.id.imgClose -> mOnDismiss?.dismiss()
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_course_progress, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.imgClose).setOnClickListener(this)
        requireView().findViewById<FrameLayout>(R.id.frContent).setOnClickListener(this)

        // The view model comes from the activity's store, so other code in the same activity gets
        // the same instance and can post the course to it. With no activity it stays null, the
        // calls below are skipped and the lists never fill.
        mConceptStatusViewModel = activity?.let {
            ViewModelProviders.of(it)
                .get(ConceptStatusViewModel::class.java)
        }
        // Only one listener is kept, so this replaces any fragment registered earlier on the same
        // shared view model.
        mConceptStatusViewModel?.conceptStatusViewListener = this
        // The view is the lifecycle owner, so LiveData delivers only once it is started, after
        // this method has created the adapters below.
        mConceptStatusViewModel?.registerConceptObserve(viewLifecycleOwner)

        // With no context the adapters stay null, the recycler views get no adapter and onConcepts
        // updates only the labels.
        context?.let {
            mDoneAdapter = ConceptStatusAdapter(it)
            mNotStartedAdapter = ConceptStatusAdapter(it)
            mProgressAdapter = ConceptStatusAdapter(it)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerViewDone).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewProgress).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewStarted).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // Each list gets the same spacing from the same dimension.
        requireView().findViewById<RecyclerView>(R.id.recyclerViewStarted).addItemDecoration(
            EqualSpacingItemDecoration(
                resources.getDimensionPixelOffset(R.dimen._10sdp),
                0
            )
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerViewProgress).addItemDecoration(
            EqualSpacingItemDecoration(
                resources.getDimensionPixelOffset(R.dimen._10sdp),
                0
            )
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerViewDone).addItemDecoration(
            EqualSpacingItemDecoration(
                resources.getDimensionPixelOffset(R.dimen._10sdp),
                0
            )
        )

        // The not-started adapter goes to recyclerViewStarted, matching the not-started label that
        // onConcepts updates.
        requireView().findViewById<RecyclerView>(R.id.recyclerViewDone).adapter = mDoneAdapter
        requireView().findViewById<RecyclerView>(R.id.recyclerViewProgress).adapter =
            mProgressAdapter
        requireView().findViewById<RecyclerView>(R.id.recyclerViewStarted).adapter =
            mNotStartedAdapter

        // All three adapters report to this fragment, so a click is handled the same way whichever
        // list it comes from.
        mDoneAdapter?.setMOnItemClickListener(this)
        mNotStartedAdapter?.setMOnItemClickListener(this)
        mProgressAdapter?.setMOnItemClickListener(this)

    }

    /**
     * Adds nothing beyond the base class teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
