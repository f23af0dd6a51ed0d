/*
 * Shows the user's own subjects in a swipe-to-refresh list and lets the user add more by picking a
 * qualification. On creation it wires ViewModel observers: a loading flag drives both the progress
 * bar and the refresh spinner, a sync signal triggers fetching and syncing of subjects, and the
 * subject list is sorted before it reaches the adapter. A sync is requested on creation and again
 * on each swipe. Tapping a subject asks the host listener to show that subject's courses, and
 * choosing a qualification opens the subject-selection screen.
 */
package uk.co.privazo.privazo.ui.subject

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.Qualification
import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.ui.common.BaseFragment
import uk.co.privazo.privazo.ui.common.EqualSpacingItemDecoration
import uk.co.privazo.privazo.ui.common.OnItemClickListener
import uk.co.privazo.privazo.ui.profile.subject.QualificationDialog
import uk.co.privazo.privazo.ui.profile.subject.SubjectSelectionActivity
import uk.co.privazo.privazo.ui.subject.adapter.MySubjectAdapter

class MySubjectsFragment : BaseFragment(), OnItemClickListener<Subject>,
    QualificationDialog.OnQualificationListener {

    /**
     * Created on first access and scoped to this fragment.
     */
    private val mMySubjectsViewModel by lazy {
        ViewModelProviders.of(this).get(MySubjectsViewModel::class.java)
    }

    private var mMySubjectAdapter: MySubjectAdapter? = null

    override fun onItemClick(item: Subject) {
        mRootMainListener?.showCoursesOfSubjectFragment(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Built in onCreate so it already exists when onViewCreated attaches it to the
        // RecyclerView; it stays null if no context is attached.
        mMySubjectAdapter = context?.let { MySubjectAdapter(it) }
        mMySubjectAdapter?.mOnItemClickListener = this

        mMySubjectsViewModel.mOnLoadingLiveData.observe(this, Observer {
            requireView().findViewById<ProgressBar>(R.id.progressBarLoading).visibility =
                if (it == true) View.VISIBLE else View.GONE
            // A null value counts as not loading, so the spinner stops.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing =
                it ?: false
        })

        mMySubjectsViewModel.mLiveDataSyncCourse.observe(this, Observer {
            mMySubjectsViewModel.handlerFetchAndSyncSubjects()
        })

        mMySubjectsViewModel.mSubjectsLiveData.observe(this, Observer {
            // Sorts by title, then by examboard for equal titles: (Maths, OCR), (Maths, AQA),
            // (Biology, OCR) become Biology OCR, Maths AQA, Maths OCR. Null keys sort first, and a
            // null list is passed on as null.
            mMySubjectAdapter?.setElements(it?.sortedWith(compareBy({ it.title }, { it.examboard })))
        })

        // sync subjects when the fragment is created
        mMySubjectsViewModel.onSyncCourseExpired()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_my_subject, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts hidden until the loading observer reports otherwise.
        view.findViewById<ProgressBar>(R.id.progressBarLoading).visibility = View.GONE
        view.findViewById<RecyclerView>(R.id.recyclerMySubjects).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                EqualSpacingItemDecoration(
                    resources.getDimensionPixelOffset(R.dimen.size_7dp),
                    1
                )
            )
            adapter = mMySubjectAdapter
        }
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            mMySubjectsViewModel.onSyncCourseExpired()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<FrameLayout>(R.id.frAddSubject).setOnClickListener {
            // newInstance receives this fragment, which implements OnQualificationListener, so the
            // dialog shown on the child fragment manager reports its choice back through
            // onQualificationSelected.
            QualificationDialog.newInstance(this).show(childFragmentManager, null)
        }
    }

    override fun onQualificationSelected(qualification: Qualification) {
        startActivity(
            Intent(
                context,
                SubjectSelectionActivity::class.java
            ).apply {
                // The chosen qualification's target position reaches SubjectSelectionActivity
                // under this key.
                putExtra(
                    "TARGET_QUALIFICATION_POSITION",
                    qualification.targetPosition
                )
            })
        activity?.overridePendingTransition(
            R.transition.push_up_in,
            R.transition.push_up_out
        )
    }
}
