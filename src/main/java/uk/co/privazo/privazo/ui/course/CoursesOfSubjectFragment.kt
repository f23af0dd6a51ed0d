/*
 * Shows the courses of one subject. The subject arrives as a serialized argument and is stored in
 * the view model, where it drives the header title, the adapter's subscription flag and the course
 * request. The view model reports results through onCourses, which hides the loading spinner and
 * hands the list to the adapter. Tapping a course asks the root listener to open its detail
 * screen. Create the fragment with newInstance so the argument is present.
 */
package uk.co.privazo.privazo.ui.course

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.model.objects.courses.Course
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.ui.common.BaseFragment
import uk.co.privazo.privazo.ui.common.EqualSpacingItemDecoration
import uk.co.privazo.privazo.ui.common.OnItemClickListener
import uk.co.privazo.privazo.widget.ViewHeader

class CoursesOfSubjectFragment : BaseFragment(), CoursesViewListener, OnItemClickListener<Course> {

    /**
     * Created on first access and scoped to this fragment, so the same view model instance is
     * returned when the view is recreated.
     */
    private val mCourseViewModel by lazy {
        ViewModelProviders.of(this).get(CoursesViewModel::class.java)
    }

    private var mCoursesAdapter: CoursesAdapter? = null

    override fun onItemClick(item: Course) {
        mRootMainListener?.showDetailCourseFragment(mCourseViewModel.getSubject(), item)
    }

    override fun onCourses(courses: List<Course>) {
        requireView().findViewById<ProgressBar>(R.id.progressBarLoading).visibility = View.GONE
        mCoursesAdapter?.setElements(courses)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter is made here rather than in onCreateView, so it outlives view recreation. It
        // stays null if no context is attached, and the later ?. calls then do nothing.
        mCoursesAdapter = context?.let { CoursesAdapter(it) }
        mCoursesAdapter?.mOnItemClickListener = this
        mCourseViewModel.coursesViewListener = this
        mCourseViewModel.registerCoursesObserve(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_courses, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recyclerCourse).run {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                EqualSpacingItemDecoration(
                    resources.getDimensionPixelOffset(R.dimen.size_7dp),
                    1
                )
            )
            adapter = mCoursesAdapter
        }
        requireView().findViewById<ViewHeader>(R.id.viewHeader).apply {
            setOnBackClick(object : ViewHeader.OnBackClickListener {
                override fun onBackClick() {
                    mRootMainListener?.popFragment()
                }

            })
        }
        requireView().findViewById<ProgressBar>(R.id.progressBarLoading).visibility = View.VISIBLE

        // The cast needs the SUBJECT argument that newInstance puts in; without it, the cast of
        // null to Subject throws.
        mCourseViewModel.setSubject(arguments?.getSerializable("SUBJECT") as Subject)
        // userId is null when there is no context or no stored user, and it is passed on to the
        // request as null.
        val userId = context?.let {
            UserUtils.getUser(it)?.id
        }
        requireView().findViewById<ViewHeader>(R.id.viewHeader).setTitle(mCourseViewModel.getSubject().subject)
        // This is set before the request starts, so rows bound from its results already use the
        // subscription flag.
        mCoursesAdapter?.hasSubjectSubscribed = mCourseViewModel.getSubject().isSubscribed
        mCourseViewModel.getCoursesOfSubject(userId, mCourseViewModel.getSubject().id)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(subject: Subject): CoursesOfSubjectFragment {
            return CoursesOfSubjectFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("SUBJECT", subject)
                }
            }
        }
    }
}
