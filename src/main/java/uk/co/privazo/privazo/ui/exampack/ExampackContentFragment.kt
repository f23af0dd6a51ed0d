/*
 * Lists an exam pack's questions for one difficulty and forwards each status change that a row
 * reports. newInstance packs the difficulty and the pack into the arguments. onViewCreated reads
 * them, builds a new adapter with this fragment as its listener, and fills it with the pack's
 * resources for that difficulty. onResourceChanged passes the row's id and status on to a
 * fragment-scoped ExampackViewModel.
 */
package uk.co.privazo.privazo.ui.exampack

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.course.CourseRepository
import uk.co.privazo.privazo.model.objects.exampack.IExampack
import uk.co.privazo.privazo.ui.common.BaseFragment
import uk.co.privazo.privazo.ui.common.EqualSpacingItemDecoration

/**
 * The questions of one difficulty of an exam pack ("All" shows every question). Marking a question
 * "Got it" or "Unsure" is sent to the server through ExampackViewModel.
 */
class ExampackContentFragment : BaseFragment(), ExamPackResourceRecyclerAdapter.OnResourceListener {

    /**
     * Built on the first status change; after that the provider returns the same ExampackViewModel
     * for this fragment.
     */
    private val mExampackViewModel: ExampackViewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ExampackViewModel(CourseRepository()) as T
            }
        }).get(ExampackViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_exampack_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing difficulty falls back to All, but the pack is required: the cast fails without
        // SERIAL_EXAMPACK.
        val difficulty = arguments?.getString("DIFFICULTY") ?: "All"
        val exampack = arguments?.getSerializable("SERIAL_EXAMPACK") as IExampack
        val adapter = ExamPackResourceRecyclerAdapter(requireContext())
        adapter.mOnResourceListener = this
        val recyclerView: RecyclerView = view.findViewById(R.id.recyclerExampackQuiz)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The _15sdp dimension, converted to pixels, sets the even spacing between rows.
        recyclerView.addItemDecoration(EqualSpacingItemDecoration(resources.getDimensionPixelSize(R.dimen._15sdp)))
        recyclerView.adapter = adapter
        // The rows are set last, once the layout manager, spacing and listener are in place.
        adapter.setElements(exampack.getResourcesByDifficulty(difficulty))
    }

    override fun onResourceChanged(resourceId: Int, status: String) {
        mExampackViewModel.updateExampackResourceStatus(resourceId, status)
    }

    companion object {
        fun newInstance(difficulty: String, exampack: IExampack) = ExampackContentFragment().apply {
            arguments = Bundle().apply {
                putString("DIFFICULTY", difficulty)
                putSerializable("SERIAL_EXAMPACK", exampack)
            }
        }
    }
}
