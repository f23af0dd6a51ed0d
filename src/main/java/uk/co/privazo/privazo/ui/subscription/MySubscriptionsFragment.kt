/*
 * Coordinates several view models, most sharing one SubscriptionRepository. onCreate ties the
 * results of user actions and all error reporting to the fragment's lifecycle, onViewCreated sets
 * up four lists and the buttons, and initViewModel binds the list data to the view's lifecycle.
 * onRefreshData reloads subscribed subjects, payment info and statements together; it runs on
 * first load, pull to refresh, a cancellation, an exam board change and a return from subscribing.
 * Changing exam board keeps the chosen subscription in a field between fetching boards and the
 * user's pick. A card update runs as token request, then card update, then payment info reload.
 */
package uk.co.privazo.privazo.ui.subscription

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.stripe.android.model.Card
import kotlinx.coroutines.launch
import net.cachapa.expandablelayout.ExpandableLayout
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.databinding.FragmentMySubcriptionsBinding
import uk.co.privazo.privazo.model.SubjectStatus
import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.model.objects.SubjectRequest
import uk.co.privazo.privazo.model.objects.subcriptions.ISubscriptionSubject
import uk.co.privazo.privazo.model.objects.subcriptions.SubjectSubscribed
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionConfirmation
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.ApiError
import uk.co.privazo.privazo.model.subjects.SubjectRepository
import uk.co.privazo.privazo.model.subscription.SubscriptionRepository
import uk.co.privazo.privazo.ui.common.ActivityUtils
import uk.co.privazo.privazo.ui.common.BaseFragment
import uk.co.privazo.privazo.ui.common.DialogUtils
import uk.co.privazo.privazo.ui.payment.PaymentViewModel
import uk.co.privazo.privazo.ui.profile.subject.ExamBoardDialog
import uk.co.privazo.privazo.ui.subscription.adapter.MySubscriptionRecyclerAdapter
import uk.co.privazo.privazo.ui.subscription.adapter.StatementRecyclerAdapter
import uk.co.privazo.privazo.ui.subscription.adapter.SubscriptionConfirmationRecyclerAdapter
import uk.co.privazo.privazo.ui.subscription.confirmation.ControllerSubscriptionConfirmFragment
import uk.co.privazo.privazo.ui.subscription.viewmodel.ConfirmationSubscriptionViewModel
import uk.co.privazo.privazo.ui.subscription.viewmodel.MySubscriptionViewModel
import uk.co.privazo.privazo.ui.subscription.viewmodel.PaymentInfoViewModel
import uk.co.privazo.privazo.ui.subscription.viewmodel.SubjectViewModel
import uk.co.privazo.privazo.ui.subscription.viewmodel.SubscriptionInfoViewModel

/**
 * The subscriptions tab: the subscribed subjects with their actions, the monthly summary, the card
 * on file and the statements.
 */
class MySubscriptionsFragment : BaseFragment(), MySubscriptionRecyclerAdapter.OnItemSubscriptionListener,
    UpdatePaymentInfoDialog.OnUpdatePaymentInfoListener, ExamBoardDialog.OnExamBoardSelection,
    CancelOneSubscriptionDialog.OnSubscriptionConfirmListener {

    /**
     * Bound into the layout in onCreateView, so the layout reads its values from these view
     * models.
     */
    var mPaymentInfoViewModel: PaymentInfoViewModel? = null
    var mMySubscriptionViewModel: MySubscriptionViewModel? = null
    /**
     * Created in onViewCreated, so they are null until a view exists and are replaced with each
     * new view.
     */
    var mSubscriptionMonthlyAdapter: SubscriptionConfirmationRecyclerAdapter? = null
    var mSubscriptionOnwardsAdapter: SubscriptionConfirmationRecyclerAdapter? = null

    /**
     * This one instance goes to every view model built here except the subject and payment ones,
     * and is also called directly for the exam board change.
     */
    private val mSubscriptionRepository = SubscriptionRepository()
    private var mConfirmationSubscriptionViewModel: ConfirmationSubscriptionViewModel? = null
    private var mSubscriptionInfoViewModel: SubscriptionInfoViewModel? = null
    private var mSubjectViewModel: SubjectViewModel? = null
    private var mPaymentViewModel: PaymentViewModel? = null
    /**
     * Created with the fragment rather than the view, so it keeps its items across view
     * recreation; its listener is set again in onViewCreated.
     */
    private val mMySubscriptionRecyclerAdapter = MySubscriptionRecyclerAdapter()
    private var mStatementRecyclerAdapter: StatementRecyclerAdapter? = null

    /** The subscription whose exam board is being changed. */
    private var mSubjectChangingExamboard: SubjectSubscribed? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The confirmation view model receives this same repository for both of its parameters.
        mMySubscriptionViewModel = viewModelOf { MySubscriptionViewModel(mSubscriptionRepository) }
        mPaymentInfoViewModel = viewModelOf { PaymentInfoViewModel(mSubscriptionRepository) }
        mConfirmationSubscriptionViewModel = viewModelOf { ConfirmationSubscriptionViewModel(mSubscriptionRepository, mSubscriptionRepository) }
        mSubscriptionInfoViewModel = viewModelOf { SubscriptionInfoViewModel(mSubscriptionRepository) }
        mSubjectViewModel = viewModelOf { SubjectViewModel(SubjectRepository()) }
        // Obtained from the default provider with no factory, unlike the other view models here.
        mPaymentViewModel = ViewModelProvider(this).get(PaymentViewModel::class.java)
        // Answers to the user's actions, observed by the fragment rather than its view so that
        // coming back to the tab does not show them again.
        mSubjectViewModel?.mExamboardsLiveData?.observe(this, Observer { subjects ->
            val current = mSubjectChangingExamboard?.subjectId
            // Leaves out the board the subscription already has; if no change is in progress,
            // current is null and nothing is filtered out.
            val dialog = ExamBoardDialog.newInstance(subjects.filter { it.id != current })
            // The pick comes back through onExamBoardSubjectSelected on this fragment.
            dialog.onExamBoardSelection = this
            dialog.show(childFragmentManager, ExamBoardDialog::class.java.name)
        })
        mConfirmationSubscriptionViewModel?.mCancelSubscriptionLiveData?.observe(this, Observer {
            onRefreshData()
        })
        // A new token starts the card update with its id; a null token is ignored.
        mPaymentViewModel?.mTokenPayment?.observe(this, Observer { token ->
            token?.let { mPaymentViewModel?.onUpdateCard(it.id) }
        })
        // Only the payment info is reloaded after a card update, not the subjects or statements.
        mPaymentViewModel?.mPaymentDoneLiveData?.observe(this, Observer {
            mPaymentInfoViewModel?.onGetPaymentInfo()
        })
        // Errors arrive as ApiError or plain String; any other type, or a null or blank message,
        // shows nothing. Example: an ApiError with a null message falls to the String cast, which
        // also gives null, so no dialog appears.
        val showError = Observer<Any?> { error ->
            val message = (error as? ApiError)?.message ?: error as? String
            if (!message.isNullOrBlank()) DialogUtils.showAlertDialogConfirm(requireContext(), null, message, null)
        }
        mMySubscriptionViewModel?.mApiErrorLiveData?.observe(this, showError)
        mConfirmationSubscriptionViewModel?.mApiErrorLiveData?.observe(this, showError)
        mSubjectViewModel?.mApiErrorLiveData?.observe(this, showError)
        mPaymentViewModel?.mRequestTokenError?.observe(this, showError)
        mPaymentViewModel?.mPaymentFailedLiveData?.observe(this, showError)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view's lifecycle owner stops bound LiveData from updating the layout after the view
        // is destroyed.
        val binding = FragmentMySubcriptionsBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setSubscriptionViewModel(mMySubscriptionViewModel)
        binding.setPaymentViewModel(mPaymentInfoViewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The adapter outlives views, so the listener is assigned again on every new view.
        mMySubscriptionRecyclerAdapter.mOnItemSubscriptionListener = this
        view.findViewById<RecyclerView>(R.id.recyclerSubscription).run {
            layoutManager = LinearLayoutManager(context)
            adapter = mMySubscriptionRecyclerAdapter
        }
        mSubscriptionMonthlyAdapter = SubscriptionConfirmationRecyclerAdapter(view.context)
        view.findViewById<RecyclerView>(R.id.recyclerMonthly).run {
            layoutManager = LinearLayoutManager(context)
            adapter = mSubscriptionMonthlyAdapter
        }
        mSubscriptionOnwardsAdapter = SubscriptionConfirmationRecyclerAdapter(view.context)
        view.findViewById<RecyclerView>(R.id.recyclerOnwards).run {
            layoutManager = LinearLayoutManager(context)
            adapter = mSubscriptionOnwardsAdapter
        }
        mStatementRecyclerAdapter = StatementRecyclerAdapter(view.context)
        view.findViewById<RecyclerView>(R.id.recyclerStatements).run {
            layoutManager = LinearLayoutManager(context)
            adapter = mStatementRecyclerAdapter
        }
        val swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        // The spinner is hidden at once rather than when the reload finishes.
        swipeRefresh.setOnRefreshListener {
            swipeRefresh.isRefreshing = false
            onRefreshData()
        }
        // Tapping the total row toggles the expandable summary below it.
        view.findViewById<View>(R.id.rlTotal).setOnClickListener {
            val expandableLayout = view.findViewById<ExpandableLayout>(R.id.expandableLayout)
            expandableLayout.isExpanded = !expandableLayout.isExpanded
        }
        view.findViewById<View>(R.id.tvAddMoreCourse).setOnClickListener {
            // The result code is ignored; coming back with this request code always reloads, see
            // onActivityResult.
            startActivityForResult(Intent(context, SubscriptionPaymentActivity::class.java), REQUEST_SUBSCRIBE)
        }
        view.findViewById<View>(R.id.tvCancelAllSubscription).setOnClickListener {
            // Cancelling all builds a confirmation carrying every subscribed subject and opens the
            // confirmation screen in this fragment's container.
            val confirmation = SubscriptionConfirmation(type = ControllerSubscriptionConfirmFragment.TYPE_CANCEL)
            confirmation.setSubscribedSubjects(subscribedSubjects())
            ActivityUtils.replaceFragment(parentFragmentManager, ControllerSubscriptionConfirmFragment.newInstance(confirmation), containerId())
        }
        view.findViewById<View>(R.id.tvUpdateCard).setOnClickListener {
            // This fragment is the dialog's listener; the entered card arrives in onCardChanged.
            UpdatePaymentInfoDialog.newInstance(this).show(childFragmentManager, UpdatePaymentInfoDialog::class.java.name)
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initViewModel() {
        super.initViewModel()
        // Observed with the view's lifecycle, so the list and summary are filled again each time
        // the view is recreated from the last value.
        mMySubscriptionViewModel?.mSubscribedSubjectsLiveData?.observe(viewLifecycleOwner, Observer { subjects ->
            mMySubscriptionRecyclerAdapter.setItems(subjects)
            // The summary runs in a coroutine launched on this fragment; the second and fourth
            // arguments are passed empty, and the last one leaves out subjects whose status is
            // CANCEL.
            launch {
                showSummary(
                    subjects, ArrayList(), subjects.map { SubjectItem(it.subscriptionSubject) }, ArrayList(),
                    subjects.filter { it.subjectStatus != SubjectStatus.CANCEL }
                )
            }
        })
        mSubscriptionInfoViewModel?.mStatementsLiveData?.observe(viewLifecycleOwner, Observer {
            // Only the data field of the statements response reaches the adapter.
            mStatementRecyclerAdapter?.setElements(it.data)
        })
    }

    override fun initLoadData() {
        super.initLoadData()
        // The first load fetches the same three sources as a pull to refresh.
        onRefreshData()
    }

    override fun onRefreshData() {
        // The three requests start together and report on separate LiveData, so the sections may
        // fill in any order.
        mMySubscriptionViewModel?.onGetSubjectsSubscribed()
        mPaymentInfoViewModel?.onGetPaymentInfo()
        mSubscriptionInfoViewModel?.getStatementsAsync()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads for any result code, including a subscribe the user backed out of.
        if (requestCode == REQUEST_SUBSCRIBE) onRefreshData()
    }

    override fun onShowDetailSubscription(subjectSubscribed: SubjectSubscribed) {
        // Showing details and changing tier both open the same tier pager.
        onShowPackages(subjectSubscribed)
    }

    override fun upgradeDowngradeSubscriptionClicked(subjectSubscribed: SubjectSubscribed) {
        onShowPackages(subjectSubscribed)
    }

    /** The tiers of the subject; picking another one leads to the upgrade or downgrade. */
    private fun onShowPackages(subjectSubscribed: SubjectSubscribed) {
        // Opens at the first page and passes the subscribed subjects; their presence makes the
        // pager treat a pick as a tier change rather than a new subject.
        val fragment = PackageSelectionFragment.newInstance(
            subjectSubscribed.subscriptionSubject, 0,
            subscribedSubjects()
        )
        ActivityUtils.replaceFragment(parentFragmentManager, fragment, containerId())
    }

    /**
     * Uses the last loaded value; before any load it is an empty list.
     */
    private fun subscribedSubjects() =
        mMySubscriptionViewModel?.mSubscribedSubjectsLiveData?.value.orEmpty().map { it.subscriptionSubject }

    override fun changeSubscriptionClicked(subjectSubscribed: SubjectSubscribed) {
        // Kept until the user picks a board; the observer in onCreate opens the dialog when the
        // boards arrive.
        mSubjectChangingExamboard = subjectSubscribed
        mSubjectViewModel?.onGetExamboards(subjectSubscribed.subjectId)
    }

    override fun onExamBoardSubjectSelected(subject: Subject) {
        // Nothing is sent if no exam board change was started.
        val subscribed = mSubjectChangingExamboard ?: return
        val request = SubjectRequest()
        request.setSubjectId(subject.id)
        // Calls the repository directly; a failure is posted to the subject view model's error
        // LiveData so the shared error observer shows it.
        mSubscriptionRepository.changeExamboardSubject(subscribed.subjectId, request, object : ApiCallback<Void>() {
            override fun success(result: Void?) {
                onRefreshData()
            }

            override fun failure(apiError: ApiError?) {
                mSubjectViewModel?.mApiErrorLiveData?.postValue(apiError)
            }
        })
    }

    override fun cancelSubscriptionSubjectClicked(subjectSubscribed: SubjectSubscribed) {
        // The dialog gets whatever isLastOneSubject reports from the adapter; its confirm returns
        // to onConfirmClicked.
        CancelOneSubscriptionDialog.newInstance(
            subjectSubscribed, mMySubscriptionRecyclerAdapter.isLastOneSubject(), this
        ).show(childFragmentManager, CancelOneSubscriptionDialog::class.java.name)
    }

    override fun onConfirmClicked(iSubscriptionSubject: ISubscriptionSubject) {
        // The reload follows when the result arrives on mCancelSubscriptionLiveData, observed in
        // onCreate.
        mConfirmationSubscriptionViewModel?.onCancelOneSubscription(iSubscriptionSubject.subjectId)
    }

    override fun onResubscribeClick(subjectSubscribed: SubjectSubscribed) {
        mMySubscriptionViewModel?.onResubscribe(subjectSubscribed.subjectId)
    }

    override fun onCardChanged(stripeCard: Card) {
        // The card is turned into a token first; the mTokenPayment observer then performs the
        // update.
        mPaymentViewModel?.onCreateToken(stripeCard)
    }

    companion object {
        /**
         * Request code for the subscribing screen; its only use is to trigger a reload in
         * onActivityResult.
         */
        const val REQUEST_SUBSCRIBE = 691
    }
}
