/*
 * Overlay showing a subject's weekly progress as points earned against goal points, a percentage,
 * and an animated circular indicator. A fragment-scoped WeeklyProgressViewModel loads the summary
 * and reports back through onSubjectSummary. The fragment also observes the activity-scoped
 * GoalCourseViewModel, so a goal saved in UpdateGoalCourseDialog triggers a reload. The settings
 * icon opens that dialog with the subject id and qualification received in newInstance. The close
 * icon or a tap on the content frame calls the OnDismiss set by the host. initLoadData uses the
 * lateinit view model, so initViewModel must have run first.
 */
package uk.co.privazo.privazo.ui.course.detail.weekly

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import at.grabner.circleprogress.CircleProgressView
import java.util.Locale
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.SubjectSummary
import uk.co.privazo.privazo.ui.common.BaseFragment
import uk.co.privazo.privazo.ui.common.OnDismiss
import uk.co.privazo.privazo.ui.course.detail.weekly.viewmodel.GoalCourseViewModel

class WeeklyProgressFragment: BaseFragment(), View.OnClickListener,
    OnWeeklyViewListener {
    private lateinit var mWeeklyProgressViewModel: WeeklyProgressViewModel
    private var mGoalCourseViewModel: GoalCourseViewModel? = null
    private var mOnDismiss: OnDismiss? = null
    fun setMOnDismiss(onDismiss: OnDismiss?) { mOnDismiss = onDismiss }

    override fun onSubjectSummary(subjectSummary: SubjectSummary) {
        requireView().findViewById<TextView>(R.id.tvExp)?.apply {
            // For example, a userPoint of 120 and a goalPoint of 200 show as "120/200".
            text = String.format(Locale.US, "%s/%s", subjectSummary.userPoint, subjectSummary.goalPoint)
        }
        val progress = subjectSummary.progress
        requireView().findViewById<TextView>(R.id.tvProgress)?.apply {
            // A progress of 45 shows as "45%", and the same value drives the circle below.
            text = "$progress%"
        }
        requireView().findViewById<CircleProgressView>(R.id.progressView)?.apply {
            setValueAnimated(progress.toFloat())
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgSetting -> {
                // Falls back to subject 0 when no arguments are set.
                val subjectId = arguments?.getInt("SUBJECT_ID") ?: 0
                val qualificationName = arguments?.getString("QUALIFICATION_DATA", "") ?: ""
                // Shown with the child fragment manager, so the dialog is tied to this fragment.
                UpdateGoalCourseDialog.newInstance(subjectId, qualificationName).show(childFragmentManager, null)
            }
            R.id.imgCloseProgress -> mOnDismiss?.dismiss()
            // A tap on the surrounding frame closes the overlay just as the close icon does.
            R.id.frContent -> mOnDismiss?.dismiss()
        }
    }

    override fun initViewModel() {
        // Scoped to this fragment, unlike GoalCourseViewModel, which is shared through the
        // activity.
        mWeeklyProgressViewModel = ViewModelProviders.of(this).get(WeeklyProgressViewModel::class.java)
        mWeeklyProgressViewModel.onWeeklyViewListener = this
        mWeeklyProgressViewModel.registerSubjectSummaryObserve(this)
        mGoalCourseViewModel = activity?.let {
            ViewModelProviders.of(it).get(GoalCourseViewModel::class.java)
        }
    }

    override fun initLoadData() {
        // getInt returns 0 for a missing key, so this is null only when there are no arguments at
        // all.
        val subjectId = arguments?.getInt("SUBJECT_ID")
        if (subjectId != null) {
            mWeeklyProgressViewModel.getSubjectSummaryById(subjectId)
        }
        // Reload the summary whenever a new goal has been submitted
        mGoalCourseViewModel?.mGoalSubmitted?.observe(this, Observer {
            // If mGoalSubmitted already holds a value when observation starts, LiveData delivers
            // it once this fragment is active, so the summary can load a second time right after
            // the first request.
            if (subjectId != null) {
                mWeeklyProgressViewModel.getSubjectSummaryById(subjectId)
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_weekly_progress, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All three views share onClick, which tells them apart by view id.
        requireView().findViewById<ImageView>(R.id.imgCloseProgress)?.setOnClickListener(this)
        requireView().findViewById<FrameLayout>(R.id.frContent)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imgSetting)?.setOnClickListener(this)
    }

    override fun getBackgroundResourceId(): Int {
        return R.color.colorTransparent50
    }

    companion object {
        /**
         * Uses the same argument keys that UpdateGoalCourseDialog reads, so both values can be
         * passed on unchanged.
         */
        fun newInstance(subjectId: Int, qualification: String): WeeklyProgressFragment {
            val fragment = WeeklyProgressFragment()
            val bundle = Bundle().apply {
                putInt("SUBJECT_ID", subjectId)
                putString("QUALIFICATION_DATA", qualification)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
