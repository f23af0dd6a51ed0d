/*
 * Lets the user pick subjects for each qualification and then carry them to the next screen.
 * onCreate wires the view model's listener and observer, sets up both adapters and starts the
 * fetch. Loaded qualifications fill the spinner, and each spinner choice fills the grid with that
 * qualification's subject groups. Tapping an unpicked group opens an exam-board dialog whose
 * choice is stored in the view model and ticked in the grid. Tapping a picked group unticks it and
 * removes it, and the bottom bar shows the count.
 */
package uk.co.privazo.privazo.ui.profile.subject

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.Qualification
import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.ui.common.GridSpacingItemDecoration
import uk.co.privazo.privazo.ui.common.OnItemClickListener
import uk.co.privazo.privazo.ui.common.onItemSelected
import uk.co.privazo.privazo.ui.profile.goals.SubjectsPagerActivity
import uk.co.privazo.privazo.ui.profile.subject.ExamBoardDialog.OnExamBoardSelection

/**
 * Provide GUI for user to select multi-subject
 */
class SubjectSelectionActivity : AppCompatActivity(), View.OnClickListener, OnItemClickListener<List<Subject>>, OnExamBoardSelection, SelectSubjectsViewListener {

    /**
     * Ref for models group data
     */
    private lateinit var mQualificationViewModel: QualificationViewModel

    /**
     * Adapter for subject list
     */
    private var mSelectSubjectAdapter: SelectSubjectAdapter? = null

    /**
     * Adapter for subject spinner
     */
    private var mSpinnerAdapter: QualificationSpinnerAdapter? = null

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnToGoals -> {
                startActivity(Intent(this, SubjectsPagerActivity::class.java).apply {
                    // The selection travels as a JSON string under the "SUBJECTS" extra, built
                    // from the view model's list.
                    putExtra("SUBJECTS", Gson().toJson(mQualificationViewModel.getSubjectsSelected()))
                })
            }

            R.id.imgClose -> {
                finish()
            }
        }
    }

    override fun onExamBoardSubjectSelected(subject: Subject) {
        // The parameter is non-null, so the let block always runs: it stores the subject,
        // refreshes the count bar, then ticks the matching id in the grid.
        subject?.let {
            // add subject selected to holder
            mQualificationViewModel.addSubjectSelected(it)
            // change UI
            onChangeSizeSelected()
            // check in list
            mSelectSubjectAdapter?.setSubjectSelection(subject.id, true)
        }
    }

    override fun onLoadQualification(qualifications: List<Qualification>) {
        // This hides the progress bar that onCreate showed when the fetch began.
        findViewById<ProgressBar>(R.id.progressLoading).visibility = View.GONE
        // update data for subject spinner
        mSpinnerAdapter?.setQualifications(qualifications)
        mSpinnerAdapter?.notifyDataSetChanged()

        // The requested position defaults to 0 and is checked only against the list size; for
        // example, an extra of 5 with three qualifications leaves the spinner where it was.
        val position = intent.getIntExtra("TARGET_QUALIFICATION_POSITION", 0)
        if (position < qualifications.size) {
            // update selected position
            findViewById<Spinner>(R.id.spinnerSubject).setSelection(position)
        }
    }

    override fun onItemClick(item: List<Subject>) {
        if (item.isNotEmpty()) {
            item[0].let {
                // Only the group's first subject is checked, by name and qualification.
                val checkSelected: Boolean = mQualificationViewModel.isSubjectSelected(it)
                if (checkSelected) {
                    // update subject item
                    val dataSelected: Subject? = mQualificationViewModel.getSubjectSelected(it)
                    // The stored entry's id is used because it may be the subject chosen in the
                    // dialog rather than item[0]; it is unticked before removal, which matches on
                    // id and qualification.
                    dataSelected?.run {
                        mSelectSubjectAdapter?.setSubjectSelection(id, false)
                        mQualificationViewModel.removeSubject(dataSelected)
                    }
                    onChangeSizeSelected()
                } else {
                    // The dialog receives the whole group and reports its choice back through
                    // onExamBoardSubjectSelected.
                    val dialog = ExamBoardDialog.newInstance(item)
                    dialog.onExamBoardSelection = this
                    dialog.show(supportFragmentManager, ExamBoardDialog::class.java.name)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selecting_subject)

        findViewById<TextView>(R.id.btnToGoals).setOnClickListener(this)

        findViewById<ImageView>(R.id.imgClose).setOnClickListener(this)

        // The next bar starts hidden and is shown by onChangeSizeSelected once the count is above
        // zero.
        findViewById<RelativeLayout>(R.id.rlNext).visibility = View.GONE

        // init models
        mQualificationViewModel = ViewModelProviders.of(this).get(QualificationViewModel::class.java).apply {
            // The listener is set before the observer is registered, so any value that is
            // delivered has somewhere to go.
            mSelectSubjectsViewListener = this@SubjectSelectionActivity
            registerQualificationObserve(this@SubjectSelectionActivity)
        }
        // A selection the view model kept across a recreation shows its bar and count again.
        onChangeSizeSelected()
        // init list subject adapter
        mSelectSubjectAdapter = SelectSubjectAdapter(this).apply {
            mOnItemClickListener = this@SubjectSelectionActivity
        }
        // A two-column grid, with spacing taken from the dimension resource.
        findViewById<RecyclerView>(R.id.recyclerSelectSubject).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.recyclerSelectSubject).addItemDecoration(GridSpacingItemDecoration(2, resources.getDimensionPixelSize(R.dimen._5sdp), 0))
        findViewById<RecyclerView>(R.id.recyclerSelectSubject).adapter = mSelectSubjectAdapter

        // init spinner adapter
        mSpinnerAdapter = QualificationSpinnerAdapter(this)
        // The spinner's selection handler below replaces the grid with that qualification's
        // groupSubjects values, in the map's own order.
        findViewById<Spinner>(R.id.spinnerSubject)?.adapter = mSpinnerAdapter

        // Listener UI spinner
        findViewById<Spinner>(R.id.spinnerSubject).onItemSelected { position, view ->
            val data: List<List<Subject>>? = mSpinnerAdapter?.getQualification(position)?.groupSubjects?.values?.toList()

            // update list subject
            mSelectSubjectAdapter?.setElements(data)

            (view as TextView).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0)
            // The selected spinner view gets a down arrow and is resized to wrap its content.
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // fetch the data from server
        mQualificationViewModel.fetchQualifications()
        // The fetch is asynchronous and runs on every onCreate; the spinner and grid stay empty
        // until onLoadQualification arrives.
        findViewById<ProgressBar>(R.id.progressLoading).visibility = View.VISIBLE
    }

    /**
     * Count and bar visibility are read from the view model each time, so they follow any add or
     * remove that precedes the call.
     */
    private fun onChangeSizeSelected() {
        val subjectSize: Int = mQualificationViewModel.getSubjectsSelected().size
        findViewById<RelativeLayout>(R.id.rlNext).visibility = if (subjectSize <= 0) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tvCountSubjects).text = subjectSize.toString()
    }
}
