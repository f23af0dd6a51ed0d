/*
 * Shows one subject card in a pager of subjects. The fragment reads a subject position from its
 * arguments, looks that subject up in the activity-scoped SubjectsPagerViewModel, and asks its own
 * CardSubjectViewModel for goals matching the subject's qualification. When goals arrive, those
 * already linked to the subject are flagged as selected and then handed to a horizontal
 * GoalRecyclerAdapter. The subject is posted into the view model's LiveData, which calls back
 * onSubject to fill the badge and title. Tapping a goal records it against the subject in the
 * shared pager view model.
 */
package uk.co.privazo.privazo.ui.profile.goals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.Goal
import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.ui.common.EqualSpacingItemDecoration
import uk.co.privazo.privazo.ui.common.OnItemClickListener
import uk.co.privazo.privazo.ui.common.ResourceUtil
import uk.co.privazo.privazo.ui.profile.goals.adapter.GoalRecyclerAdapter

class CardSubjectFragment : Fragment(), OnCardSubjectViewListener, OnItemClickListener<Goal> {

    private var mGoalRecyclerAdapter: GoalRecyclerAdapter? = null
    private lateinit var mCardSubjectViewModel: CardSubjectViewModel
    private var mSubjectsPagerViewModel: SubjectsPagerViewModel? = null

    companion object {
        /**
         * The position goes into the arguments Bundle under SUBJECT_POSITION so that it is kept if
         * the fragment is recreated; onActivityCreated reads it back to look up the subject.
         */
        fun newInstance(subjectPosition: Int): CardSubjectFragment {
            val fragment = CardSubjectFragment()
            val args = Bundle()
            args.putInt("SUBJECT_POSITION", subjectPosition)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Reached through the view model's subject observer. A null badge is passed on as an empty
     * string.
     */
    override fun onSubject(subject: Subject) {
        this.context?.let {
            ResourceUtil.showImage(it, subject.badge ?: "", this.requireView().findViewById<ImageView>(R.id.imgSubject))
        }
        this.requireView().findViewById<TextView>(R.id.tvTitle).text = subject.subject
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.item_subject_card_goal, container, false)

    /**
     * Setup is done here because it needs both the inflated view and the activity, whose
     * SubjectsPagerViewModel instance is shared by every card fragment of that activity.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mSubjectsPagerViewModel = activity?.let {
            ViewModelProviders.of(it).get(SubjectsPagerViewModel::class.java)
        }
        mCardSubjectViewModel = ViewModelProviders.of(this).get(CardSubjectViewModel::class.java)
        // Both the observer and the listener are wired up before mSubject is posted at the end of
        // this method, so the posted subject reaches onSubject.
        mCardSubjectViewModel.registerSubjectObserve(this)
        mCardSubjectViewModel.mOnCardSubjectViewListener = this

        mGoalRecyclerAdapter = context?.let { GoalRecyclerAdapter(it) }
        mGoalRecyclerAdapter?.mOnItemClickListener = this
        this.requireView().findViewById<RecyclerView>(R.id.recyclerGoal).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        this.requireView().findViewById<RecyclerView>(R.id.recyclerGoal).addItemDecoration(
                EqualSpacingItemDecoration(resources.getDimensionPixelSize(R.dimen._25sdp), 0))
        this.requireView().findViewById<RecyclerView>(R.id.recyclerGoal).adapter = mGoalRecyclerAdapter

        // If the arguments or the pager view model are missing, subject is null and goals are
        // requested with an empty qualification.
        val subject = arguments?.getInt("SUBJECT_POSITION")
                ?.let { mSubjectsPagerViewModel?.mSubjectGoals?.get(it) }
        mCardSubjectViewModel.getGoals(subject?.qualification ?: "")
        mCardSubjectViewModel.mGoals.observe(this, Observer<List<Goal>> {
            it?.apply {
                // Mark the goals already chosen for this subject
                for (goal in it) {
                    // Null ids are checked as 0. The selected flag is set on the goal objects
                    // themselves before the list reaches the adapter.
                    if (mSubjectsPagerViewModel?.isGoalOfSubject(
                                    subject?.id ?: 0, goal.id ?: 0) == true) {
                        goal.isSelected = true
                    }
                }
            }
            // This call sits outside the apply block, so it also runs when the emitted list is
            // null.
            mGoalRecyclerAdapter?.setElements(it)
        })
        // postValue delivers on the main thread after this method returns, so onSubject fires
        // later, while the fragment's lifecycle is active.
        mCardSubjectViewModel.mSubject.postValue(subject)
    }

    /**
     * The subject id comes from mSubject, or -1 when no subject has been set.
     */
    override fun onItemClick(item: Goal) {
        mSubjectsPagerViewModel?.setGoalSubject(
                mCardSubjectViewModel.mSubject.value?.id ?: -1, item)
    }

}
