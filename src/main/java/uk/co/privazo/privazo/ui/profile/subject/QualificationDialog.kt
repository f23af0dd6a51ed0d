/*
 * Loads qualifications through QualificationDialogViewModel, shows them in a dialog list and
 * reports the one the user taps. The listener comes from newInstance or, after the system
 * recreates the dialog, from the parent fragment or activity in onAttach, which also fetches the
 * view model. onActivityCreated builds the adapter, sets up the list, asks the view model to load
 * and shows the progress bar. It then observes qualifications to fill the list and hide the bar. A
 * tap calls onQualificationSelected and then dismiss, which leads to onDismiss and onFinish.
 */
package uk.co.privazo.privazo.ui.profile.subject

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.Qualification
import uk.co.privazo.privazo.ui.common.BaseDialog
import uk.co.privazo.privazo.ui.common.EqualSpacingItemDecoration
import uk.co.privazo.privazo.ui.common.OnItemClickListener

class QualificationDialog : BaseDialog(), OnItemClickListener<Qualification> {
    private var mQualificationRecyclerAdapter: QualificationRecyclerAdapter?=null
    private var mQualificationListener: OnQualificationListener?=null
    private lateinit var mQualificationDialogViewModel: QualificationDialogViewModel

    companion object{
        fun newInstance(onQualificationListener: OnQualificationListener):QualificationDialog {
            val frag = QualificationDialog()
            // The listener is kept in a field, not in the arguments, so a recreated dialog starts
            // without it until onAttach fills it.
            frag.mQualificationListener = onQualificationListener
            return frag
        }
    }

    override fun onItemClick(item: Qualification) {
        mQualificationListener?.onQualificationSelected(item)
        dismiss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A dialog the system restores gets the screen that showed it as its listener.
        if (mQualificationListener == null) mQualificationListener = (parentFragment ?: activity) as? OnQualificationListener
        // ViewModelProviders.of(this) scopes the view model to this dialog, so the same instance
        // returns across configuration changes while the dialog lives.
        mQualificationDialogViewModel = ViewModelProviders.of(this).get(QualificationDialogViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_chose_qualification_dialog, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter is built with the activity as its context. If activity is null, the adapter
        // stays null and the list gets no adapter.
        mQualificationRecyclerAdapter = activity?.let{ QualificationRecyclerAdapter(it) }?.apply {
            mOnItemClickListener = this@QualificationDialog
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerQualification).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerQualification).addItemDecoration(EqualSpacingItemDecoration(resources.getDimensionPixelSize(R.dimen._10sdp), 1))
        requireView().findViewById<RecyclerView>(R.id.recyclerQualification).adapter = mQualificationRecyclerAdapter

        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed.
        // LiveData delivers its latest value when observation starts, so a result already set
        // still reaches the list.
        mQualificationDialogViewModel.getQualifications()
        requireView().findViewById<ProgressBar>(R.id.progressLoading).visibility = View.VISIBLE
        mQualificationDialogViewModel.qualifications.observe(viewLifecycleOwner, Observer {
            // Each new list replaces the adapter's elements and hides the progress bar.
            mQualificationRecyclerAdapter?.setElements(it)
            requireView().findViewById<ProgressBar>(R.id.progressLoading).visibility = View.GONE
        })
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs on every dismissal, both after a selection and on cancel. After a selection it runs
        // after onQualificationSelected.
        mQualificationListener?.onFinish()
        super.onDismiss(dialog)
    }

    override fun getWindowAnimation(): Int? {
        return R.style.dialog_style_zoom_out
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    interface OnQualificationListener{
        fun onQualificationSelected(qualification: Qualification)
        /**
         * The empty default body means implementers need only override onQualificationSelected.
         */
        fun onFinish(){}
    }
}
