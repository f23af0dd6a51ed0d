/*
 * Shows a subject list, passed in as JSON, as a ViewPager of cards so the user can pick a goal for
 * each subject, then submits the picks and moves on. The activity creates a SubjectsPagerViewModel
 * and registers itself both as the lifecycle owner for the view model's count LiveData and as its
 * listener. It hands the view model's list to SubjectCardPagerAdapter, so both work on the same
 * objects. Count updates arrive through onGoalSelected, which advances the pager; the skip button
 * starts submission, whose result arrives through onGoalsSubmitSuccess or onGoalsSubmitFailure.
 */
package uk.co.privazo.privazo.ui.profile.goals

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Locale
import kotlinx.android.synthetic.main.activity_choose_goals.*
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.ui.common.DialogUtils
import uk.co.privazo.privazo.ui.main.MainActivity
import uk.co.privazo.privazo.ui.profile.goals.adapter.SubjectCardPagerAdapter
import uk.co.privazo.privazo.ui.profile.motivations.MotivationActivity
import uk.co.privazo.privazo.ui.quiz.BaseActivity

class SubjectsPagerActivity : BaseActivity(), OnGoalsViewListener {
    private lateinit var mSubjectsPagerViewModel: SubjectsPagerViewModel
    private lateinit var mSubjectCardPagerAdapter: SubjectCardPagerAdapter

    /**
     * Receives the number of subjects that have a goal and the total, but uses neither; each
     * update changes the skip label to the let-go text and moves one card forward.
     */
    override fun onGoalSelected(position: Int, count: Int) {
        tvSkip.text = getString(R.string.text_letgo)
        viewPagerGoals.currentItem = viewPagerGoals.currentItem + 1
    }

    override fun onGoalsSubmitSuccess() {
        progressLoading.visibility = View.GONE
        // With no motivation step, MainActivity becomes the root of a fresh task and this activity
        // finishes; otherwise MotivationActivity opens on top and this one stays on the back
        // stack.
        if (UserUtils.isShowMotivation(this) == false) {
            val i = Intent(this, MainActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            startActivity(i)
            finish()
        } else {
            val motivationActivity = Intent(this, MotivationActivity::class.java)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            startActivity(motivationActivity)
        }
    }


    override fun onGoalsSubmitFailure(message: String) {
        // Hiding the progress bar lets the skip handler accept taps again so the user can retry;
        // the message may be empty.
        progressLoading.visibility = View.GONE
        DialogUtils.showAlertDialogConfirm(this, getString(R.string.error_name), message, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_goals)
        progressLoading.visibility = View.GONE
        mSubjectsPagerViewModel = ViewModelProviders.of(this).get(SubjectsPagerViewModel::class.java)
        mSubjectsPagerViewModel.registerCountGoalSelectedObserve(this)
        mSubjectsPagerViewModel.mOnGoalsViewListener = this
        mSubjectCardPagerAdapter = SubjectCardPagerAdapter(supportFragmentManager)
        viewPagerGoals.adapter = mSubjectCardPagerAdapter
        llSkip.setOnClickListener {
            // A submission still running is not started again.
            if (progressLoading.visibility == View.VISIBLE) return@setOnClickListener
            // If any subject still lacks a goal, the user must confirm in the dialog before
            // submission starts; if every subject has one, submission starts straight away.
            if (mSubjectsPagerViewModel.isMissingGoalSubject()) {
                DialogUtils.showAlertDialog(this@SubjectsPagerActivity, null, getString(R.string.message_missing_goal), object : DialogUtils.OnListener {
                    override fun onConfirmClick() {
                        onSubmitGoal()
                    }
                })
            } else {
                onSubmitGoal()
            }
        }
        // The "SUBJECTS" extra holds a JSON list of Subject. The view model and the adapter share
        // one list instance; a view model kept across a recreation keeps its list and the goals
        // picked in it.
        val listSubjectNotGoal = Gson().fromJson<List<Subject>>(intent?.getStringExtra("SUBJECTS"), object : TypeToken<List<Subject>>() {
        }.type) as ArrayList<Subject>
        if (mSubjectsPagerViewModel.mSubjectGoals.isEmpty()) mSubjectsPagerViewModel.mSubjectGoals = listSubjectNotGoal
        mSubjectCardPagerAdapter.mNewSubjects = mSubjectsPagerViewModel.mSubjectGoals
        mSubjectCardPagerAdapter.notifyDataSetChanged()
        viewPagerGoals.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Pages are zero-based, so the third card of five reads "3 of 5".
                tvCountGoals.text = String.format(Locale.US, "%s of %s", position + 1, mSubjectCardPagerAdapter.count)
            }
        })
        // onPageSelected does not fire for the page shown first, so the first label is set here
        // from the incoming list size.
        tvCountGoals.text = String.format(Locale.US, "1 of %s", listSubjectNotGoal.size)
    }

    /**
     * Showing the progress bar first makes the skip handler ignore further taps. Resetting the
     * index makes a retry after a failure start again from the first subject.
     */
    internal fun onSubmitGoal() {
        progressLoading.visibility = View.VISIBLE
        mSubjectsPagerViewModel.resetIndexSubmit()
        mSubjectsPagerViewModel.submitSubjectsGoal()
    }
}
