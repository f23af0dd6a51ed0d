/*
 * Lets the user pick subjects to add to a subscription, grouped by qualification, and shows the
 * running monthly price before handing off to a confirmation screen. onCreate gets an
 * activity-scoped MySubscriptionViewModel, starts the subject fetch, and wires three LiveData
 * observers. Qualifications fill the dropdown and select one entry. Changes to subscribed subjects
 * trigger a price request, and a price reply redraws the totals through
 * onSubjectSubscriptionChanged. Tapping an unselected subject opens an ExamBoardDialog whose
 * choice goes to the host activity, while tapping a selected one removes it and asks for a new
 * price. The observers use the fragment as lifecycle owner, so they deliver only once it is
 * started, after onViewCreated; this is what lets their handlers call requireView().
 */
package uk.co.privazo.privazo.ui.subscription

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Locale

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.Qualification
import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.ui.common.ActivityUtils
import uk.co.privazo.privazo.ui.common.BaseFragment
import uk.co.privazo.privazo.ui.common.GridSpacingItemDecoration
import uk.co.privazo.privazo.ui.profile.subject.ExamBoardDialog
import uk.co.privazo.privazo.ui.profile.subject.ExamBoardDialog.OnExamBoardSelection
import uk.co.privazo.privazo.ui.subscription.adapter.QualificationRecyclerAdapter
import uk.co.privazo.privazo.ui.subscription.adapter.SubjectRecyclerAdapter
import uk.co.privazo.privazo.ui.subscription.confirmation.ControllerSubscriptionConfirmFragment
import uk.co.privazo.privazo.ui.subscription.viewmodel.MySubscriptionViewModel

/**
 * Acts as the listener for the subject grid, the qualification list, the exam board dialog and its
 * own clicks, so every user action routes back into this class.
 */
class SubjectSelectionFragment : BaseFragment(), View.OnClickListener, SubjectRecyclerAdapter.OnSubjectSelectionListener, QualificationRecyclerAdapter.OnQualificationSelectionListener, OnExamBoardSelection {

    // Adapter and ViewModel
    private var mSubjectRecyclerAdapter: SubjectRecyclerAdapter? = null
    private var mQualificationRecyclerAdapter: QualificationRecyclerAdapter? = null
    /**
     * Scoped to the activity in onCreate, so the same instance and its selected and subscribed
     * lists are shared with anything else fetching it from that activity.
     */
    private var mMySubscriptionViewModel: MySubscriptionViewModel? = null

    // Listener
    private lateinit var mOnSubscriptionActivityListener: OnSubscriptionActivityListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Only a SubscriptionPaymentActivity host supplies the listener, and
            // onExamBoardSubjectSelected later calls showPackageSelectionFragment on it.
            mOnSubscriptionActivityListener = context as SubscriptionPaymentActivity
        } catch (ignored: Exception) {
            // The host is not a SubscriptionPaymentActivity.
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The anonymous factory builds MySubscriptionViewModel with no arguments, and
        // ViewModelProviders.of(activity) returns the existing instance on later calls from the
        // same activity.
        mMySubscriptionViewModel = activity?.let {
            ViewModelProviders.of(it, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return MySubscriptionViewModel() as T
                }
            }).get(MySubscriptionViewModel::class.java)
        }
        // Called in onCreate rather than onViewCreated, so returning from the back stack rebuilds
        // the view without fetching again.
        mMySubscriptionViewModel?.onGetSubjectsNonSubscribe()
        // Create the adapters
        mSubjectRecyclerAdapter = context?.let { SubjectRecyclerAdapter(it) }
        mSubjectRecyclerAdapter?.setOnSubjectSelectionListener(this)

        mQualificationRecyclerAdapter = context?.let { QualificationRecyclerAdapter(it) }
        mQualificationRecyclerAdapter?.setOnQualificationListener(this)
        // Null emissions are skipped, so the dropdown keeps its previous list until a real one
        // arrives.
        mMySubscriptionViewModel?.mQualificationsLiveData?.observe(this, Observer {
            if (it != null) {
                onShowQualificationSubjects(it)
            }
        })
        // The emitted value is ignored; the observer reads the current selected and subscribed
        // lists straight from the ViewModel.
        mMySubscriptionViewModel?.mSubscribedSubjectsLiveData?.observe(this, Observer {

            val subjectSelected = this.mMySubscriptionViewModel?.getSubjectsSelected()
                    ?: ArrayList()
            val subjectSubscribed = this.mMySubscriptionViewModel?.getSubjectsSubscribed()
                    ?: ArrayList()

            // The price is asked for selected and subscribed subjects together. The reply arrives
            // through mSubscriptionPriceLiveData, whose observer redraws the totals.
            this.mMySubscriptionViewModel?.onGetSubscriptionPrice(subjectSelected + subjectSubscribed)

        })
        mMySubscriptionViewModel?.mSubscriptionPriceLiveData?.observe(this, Observer {
            // When price changed
            onSubjectSubscriptionChanged()
        })
    }

    /**
     * Replaces the grid with this qualification's subjects, de-duplicated by name, then re-ticks
     * each subject already selected. A subject picked under one qualification therefore stays
     * ticked after switching to another that also lists it by name.
     */
    override fun onQualificationSelected(qualification: Qualification) {
        mSubjectRecyclerAdapter?.setElements(qualification.subjectsWithoutSameName)

        mMySubscriptionViewModel?.getSubjectsSelected()?.forEach {
            mSubjectRecyclerAdapter?.setSubjectSelection(it.getSubjectName(), true)
        }

        requireView().findViewById<TextView>(R.id.tvDropQualification).text = qualification.qualification

        // Choosing a qualification also closes the dropdown list.
        requireView().findViewById<RecyclerView>(R.id.recyclerQualification).visibility = View.GONE
    }

    /**
     * The chosen exam-board subject's subscription subject is passed to the host with 0 as the
     * second argument.
     */
    override fun onExamBoardSubjectSelected(subject: Subject) {
        subject?.let {
            mOnSubscriptionActivityListener.showPackageSelectionFragment(it.getSubscriptionSubject(), 0)
        }
    }

    // Select a subject or deselect an already selected one
    override fun onSubjectSelected(subject: Subject) {

        // Remove qualification choice dialog if it's visible
        requireView().findViewById<RecyclerView>(R.id.recyclerQualification).visibility = View.GONE

        // Deselect a subject that is already selected
        if (mMySubscriptionViewModel?.isSubjectSelected(subject.subject ?: "") == true) {
            // Lookup is by name, because the grid only knows names while the ViewModel stores the
            // exam-board-specific subject.
            val selected = mMySubscriptionViewModel?.getSubjectSelectedByName(subject.subject
                    ?: "")
            selected?.let {
                mSubjectRecyclerAdapter?.setSubjectSelection(it.getSubjectName(), false)
                // The grid is un-ticked by name, but removal from the ViewModel uses the stored
                // subject's id.
                mMySubscriptionViewModel?.removeSubjectSelected(it.id)
                val subjectSelected = this.mMySubscriptionViewModel?.getSubjectsSelected()
                        ?: ArrayList()
                val subjectSubscribed = this.mMySubscriptionViewModel?.getSubjectsSubscribed()
                        ?: ArrayList()

                // The price is re-requested for what remains plus the subscribed subjects; the
                // reply arrives through the price observer, which redraws the totals.
                this.mMySubscriptionViewModel?.onGetSubscriptionPrice(subjectSelected + subjectSubscribed)
            }
        } else {
            // Prompt a dialog to select the exam board

            val subjectSelected: List<Subject> = mQualificationRecyclerAdapter?.getSubjectsByName(subject.subject)
                    ?: ArrayList()

            // getSubjectsByName gathers the subjects sharing the tapped name from the
            // qualification adapter, and the dialog lists them for the user to choose one.
            val dialog = ExamBoardDialog.newInstance(subjectSelected)
            dialog.onExamBoardSelection = this
            // The dialog reports back through onExamBoardSelection, set on this instance just
            // before showing it on the child fragment manager.
            dialog.show(childFragmentManager, ExamBoardDialog::class.java.name)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_selecting_subject, container, false)
    }

    /**
     * The next bar, shadow and spinner start hidden; onSubjectSubscriptionChanged and
     * onShowQualificationSubjects decide later whether to show them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ConstraintLayout>(R.id.rlNext).visibility = View.GONE
        requireView().findViewById<View>(R.id.viewShadow).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.progressLoading).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvSubscribe).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llDropDown).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlContent).setOnClickListener(this)

        requireView().findViewById<RecyclerView>(R.id.recyclerQualification).visibility = View.GONE

        // Recycler showing the subjects in a grid
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerSelectSubject)
        // Two columns with matching spacing; the first argument of GridSpacingItemDecoration must
        // match the span count of 2.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 2)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(2, recyclerView.resources.getDimensionPixelSize(R.dimen._5sdp), 0))
        recyclerView.adapter = mSubjectRecyclerAdapter

        // With TYPE_PACKAGE_SELECTION (1), only the title changes; all other behaviour is shared
        // with the default type.
        if(arguments?.getInt(ARG_TYPE) == TYPE_PACKAGE_SELECTION){
            requireView().findViewById<TextView>(R.id.tvTitleSubject).text = getString(R.string.add_more_course_title)
        }

        // Recycler selection qualification
        val recyclerQualification = requireView().findViewById<RecyclerView>(R.id.recyclerQualification)
        recyclerQualification.layoutManager = LinearLayoutManager(recyclerQualification.context)
        recyclerQualification.adapter = mQualificationRecyclerAdapter

        // After the view is rebuilt, the adapter still holds its elements, so the label is
        // restored from positionSelected, or from entry 0 when that is null.
        val qualification = mQualificationRecyclerAdapter?.getElement(mQualificationRecyclerAdapter?.positionSelected
                ?: 0)
        if (qualification != null) {
            requireView().findViewById<TextView>(R.id.tvDropQualification).text = qualification.qualification
        }
        // Back from the back stack the price observer has nothing new to deliver, so a price
        // already loaded is drawn again here.
        if (mMySubscriptionViewModel?.mSubscriptionPriceLiveData?.value != null) onSubjectSubscriptionChanged()
    }

    /**
     * The dropdown opens on llDropDown and closes on a tap on rlContent. Selecting a qualification
     * or a subject also closes it.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.llDropDown -> {
                requireView().findViewById<RecyclerView>(R.id.recyclerQualification).visibility = View.VISIBLE
            }
            R.id.rlContent -> {
                requireView().findViewById<RecyclerView>(R.id.recyclerQualification).visibility = View.GONE
            }
            // The confirmation object comes from the ViewModel's current state, and it is marked
            // TYPE_ADD before it is passed on. Nothing happens if the ViewModel returns null.
            R.id.tvSubscribe -> {
                // Subscription object passed to the next fragment
                val subscription = this.mMySubscriptionViewModel?.getSubscriptionConfirmation()
                subscription?.type = ControllerSubscriptionConfirmFragment.TYPE_ADD

                if (subscription != null) {
                    activity?.supportFragmentManager?.let {
                        // 2131362140 is the fragment container view id
                        ActivityUtils.replaceFragment(it, ControllerSubscriptionConfirmFragment.newInstance(subscription), 2131362140, 0)
                    }
                }
            }
        }
    }

    /**
     * Compares the server total with the local sum of selected and subscribed subject prices, and
     * shows the local figure only when the two differ at two decimals. For example, a server price
     * of 12.5 against local prices 9.99 and 2.51 gives "12.5" on both sides, so the total lines
     * are hidden. A local sum of 15.0 shows "£15.00/mo" instead.
     */
    private fun onSubjectSubscriptionChanged() {

        var sizeSubjectSelected = 0
        var sizeSubjectSubscribed = 0
        val subjectsSelected = mMySubscriptionViewModel?.getSubjectsSelected()
        if (mMySubscriptionViewModel != null && subjectsSelected != null) {
            sizeSubjectSelected = subjectsSelected.size

            val subjectsSubscribed = mMySubscriptionViewModel?.getSubjectsSubscribed()
            if (mMySubscriptionViewModel != null && subjectsSubscribed != null)
                sizeSubjectSubscribed = subjectsSubscribed.size
        }

        // The count includes already subscribed subjects, so the next bar shows even before any
        // new selection when the user has a subscription.
        val sizeSubject = sizeSubjectSelected + sizeSubjectSubscribed

        var price: Double? = null
        val subscriptionPriceLiveData = mMySubscriptionViewModel?.mSubscriptionPriceLiveData
        val subscriptionPrice = subscriptionPriceLiveData?.value
        if (mMySubscriptionViewModel != null && subscriptionPriceLiveData != null && subscriptionPrice != null) {
            price = subscriptionPrice.totalPrice
        }

        val priceSubjectSubscribed = this.mMySubscriptionViewModel?.getTotalPriceSubjectSubscribed()
        val priceSubjectSelected = this.mMySubscriptionViewModel?.getTotalPriceSubjectsSelected()
        // BigDecimal.valueOf keeps each double's decimal form, so 0.1 + 0.2 sums to 0.3, whereas
        // plain double addition would give 0.30000000000000004.
        val newPrice = BigDecimal.valueOf(priceSubjectSelected
                ?: 0.0).add(BigDecimal.valueOf(priceSubjectSubscribed
                ?: 0.0)).toDouble()

        val decimalFormat = DecimalFormat("#.##")
        // "#.##" rounds to at most two decimals and drops trailing zeros, so 12.50 and 12.499 both
        // format as "12.5" and count as equal.
        if (decimalFormat.format(price) == decimalFormat.format(newPrice)) {
            requireView().findViewById<TextView>(R.id.tvTitleTotalPrice).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvTotalPrice).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvTitleTotalPrice).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvTotalPrice).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvTotalPrice).text = String.format(Locale.US, "£%.2f/mo", newPrice)
        }

        if (sizeSubject > 0) {
            requireView().findViewById<ConstraintLayout>(R.id.rlNext).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.viewShadow).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.rlNext).visibility = View.GONE
            requireView().findViewById<View>(R.id.viewShadow).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tvCountSubjects).text = sizeSubject.toString()
        // This line always shows the server-side price, while tvTotalPrice carries the locally
        // summed one.
        requireView().findViewById<TextView>(R.id.tvPackagePrice).text = String.format(Locale.US, "£%.2f/mo", price)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val ARG_TYPE = "ARG_TYPE"
        private const val TARGET_QUALIFICATION_POSITION = "TARGET_QUALIFICATION_POSITION"

        private const val TYPE_SUBJECT_SELECTION = 0
        private const val TYPE_PACKAGE_SELECTION = 1


        /**
         * Only the type is stored in the arguments; the qualification position read in
         * onShowQualificationSubjects defaults to 0 when absent.
         */
        fun newInstance(type: Int = TYPE_SUBJECT_SELECTION): SubjectSelectionFragment {
            val fragment = SubjectSelectionFragment()
            val bundle = Bundle()
            bundle.putInt(ARG_TYPE,type)
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Selects the qualification at the TARGET_QUALIFICATION_POSITION argument, or at 0 by default.
     * With an empty list or an out-of-range position, none is selected and the grid keeps its
     * previous contents.
     */
    private fun onShowQualificationSubjects(qualifications: List<Qualification>) {
        requireView().findViewById<ProgressBar>(R.id.progressLoading).visibility = View.GONE
        mQualificationRecyclerAdapter?.setElements(qualifications)

        var position = 0
        if (this.arguments != null) {
            position = arguments?.getInt(TARGET_QUALIFICATION_POSITION, 0)
                    ?: 0
        }
        if (position < qualifications.size) {
            onQualificationSelected(qualifications[position])

            requireView().findViewById<TextView>(R.id.tvDropQualification).text = qualifications[position].qualification
        }
    }
}
