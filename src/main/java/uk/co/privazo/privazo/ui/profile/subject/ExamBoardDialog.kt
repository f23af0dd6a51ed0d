/*
 * Shows a list of Subject entries, sorted by exam board, in a dialog and reports the one the user
 * taps. The subjects travel as a JSON string in the fragment arguments, so the dialog has to be
 * built through newInstance. onAttach creates the adapter and registers this dialog as its click
 * listener. onActivityCreated then attaches the adapter to the list and fills it from the decoded
 * arguments. A tap travels from the adapter's view holder to onItemClick, which forwards the
 * subject to onExamBoardSelection and closes the dialog.
 */
package uk.co.privazo.privazo.ui.profile.subject

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.ui.common.BaseDialog
import uk.co.privazo.privazo.ui.common.EqualSpacingItemDecoration
import uk.co.privazo.privazo.ui.common.OnItemClickListener

class ExamBoardDialog : BaseDialog(), OnItemClickListener<Subject> {

    companion object{
        /**
         * Stores the subjects as JSON under "SUBJECTS" in the arguments bundle, which survives the
         * fragment being recreated, unlike a plain field.
         */
        fun newInstance(subjects: List<Subject>):ExamBoardDialog {
            val frag = ExamBoardDialog()
            val args = Bundle()
            args.putString("SUBJECTS",Gson().toJson(subjects))
            frag.arguments = args
            return frag
        }
    }

    /**
     * When no listener is set, a tap only dismisses the dialog.
     */
    override fun onItemClick(item: Subject) {
        onExamBoardSelection?.onExamBoardSubjectSelected(item)
        dismiss()
    }

    private var mExamBoardRecyclerAdapter: ExamBoardRecyclerAdapter?=null
    var onExamBoardSelection:ExamBoardDialog.OnExamBoardSelection?=null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A dialog the system restores gets the screen that showed it as its listener.
        if (onExamBoardSelection == null) onExamBoardSelection = (parentFragment ?: activity) as? OnExamBoardSelection
        // The adapter is made here, before onActivityCreated hands it to the list, and keeps the
        // context it was built with.
        mExamBoardRecyclerAdapter = ExamBoardRecyclerAdapter(context)
        mExamBoardRecyclerAdapter!!.mOnItemClickListener= this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_examboard_dialog, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val recyclerExamBoard = requireView().findViewById<RecyclerView>(R.id.recyclerExamBoard)
        recyclerExamBoard.layoutManager = LinearLayoutManager(recyclerExamBoard.context)
        recyclerExamBoard.addItemDecoration(EqualSpacingItemDecoration(recyclerExamBoard.resources.getDimensionPixelSize(R.dimen._10sdp), 1))
        recyclerExamBoard.adapter = mExamBoardRecyclerAdapter

        // The TypeToken keeps the generic List<Subject> type, so Gson builds Subject objects
        // rather than generic maps.
        val listType = object : TypeToken<List<Subject>>() {}.type
        val subjects = Gson().fromJson<List<Subject>>(arguments?.getString("SUBJECTS"), listType)
        // sortedBy returns a new list ordered by examboard, so boards "OCR", "AQA" show as AQA
        // then OCR. The sort is stable, so subjects with the same board keep their JSON order.
        mExamBoardRecyclerAdapter?.setElements(subjects.sortedBy { it.examboard })


    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Implemented by whoever opens the dialog. onAttach falls back to the parent fragment or
     * activity when it implements this.
     */
    interface OnExamBoardSelection{
        fun onExamBoardSubjectSelected(subject: Subject)
    }
}
