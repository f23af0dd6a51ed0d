/*
 * Shows one subscribed subject moving to a lower tier: a row for the change, then the monthly
 * payments. Both are built once the payment plan loads. Confirm sends that single subject's new
 * tier through PaymentViewModel. Success goes to the parent controller's onConfirmed, and failure
 * shows an alert. ConfirmationSubscriptionViewModel is only bound to the layout here, while
 * PaymentInfoViewModel supplies the payment plan.
 */
package uk.co.privazo.privazo.ui.subscription.confirmation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.databinding.FragmentSubscriptionConfirmationDowngradeBinding
import uk.co.privazo.privazo.model.objects.subcriptions.PaymentRequest
import uk.co.privazo.privazo.model.objects.subcriptions.SubjectRequest
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionConfirmation
import uk.co.privazo.privazo.model.subscription.SubscriptionRepository
import uk.co.privazo.privazo.ui.common.BaseFragment
import uk.co.privazo.privazo.ui.common.DialogUtils
import uk.co.privazo.privazo.ui.payment.PaymentViewModel
import uk.co.privazo.privazo.ui.subscription.adapter.SubscriptionConfirmationRecyclerAdapter
import uk.co.privazo.privazo.ui.subscription.viewModelOf
import uk.co.privazo.privazo.ui.subscription.viewmodel.ConfirmationSubscriptionViewModel
import uk.co.privazo.privazo.ui.subscription.viewmodel.PaymentInfoViewModel

/**
 * Confirms a subscribed subject on a lower tier: when it changes, and the monthly payments from
 * the next payment date (see showDowngradeConfirmationItems). Nothing is paid now.
 */
class DowngradeSubscriptionConfirmFragment : BaseFragment() {

    var mConfirmationSubscriptionViewModel: ConfirmationSubscriptionViewModel? = null
    var mSubscriptionRegularAdapter: SubscriptionConfirmationRecyclerAdapter? = null

    private var mPaymentInfoViewModel: PaymentInfoViewModel? = null
    private var mPaymentViewModel: PaymentViewModel? = null
    private var mDowngradeAdapter: SubscriptionConfirmationRecyclerAdapter? = null

    private val confirmation: SubscriptionConfirmation
        get() = requireArguments().getParcelable(ControllerSubscriptionConfirmFragment.EXTRA_CONFIRMATION)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One repository feeds both view models made here. PaymentViewModel comes from the default
        // factory instead.
        val repository = SubscriptionRepository()
        mConfirmationSubscriptionViewModel = viewModelOf { ConfirmationSubscriptionViewModel(repository, repository) }
        mPaymentInfoViewModel = viewModelOf { PaymentInfoViewModel(repository) }
        mPaymentViewModel = ViewModelProvider(this).get(PaymentViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSubscriptionConfirmationDowngradeBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setViewModel(mConfirmationSubscriptionViewModel)
        binding.tvConfirm.setOnClickListener { onConfirm() }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The downgrade row goes in the list with id recyclerCancelSubscription, and the regular
        // adapter fills recyclerRegularSubscription.
        mDowngradeAdapter = SubscriptionConfirmationRecyclerAdapter(view.context)
        view.findViewById<RecyclerView>(R.id.recyclerCancelSubscription).run {
            layoutManager = LinearLayoutManager(context)
            adapter = mDowngradeAdapter
        }
        mSubscriptionRegularAdapter = SubscriptionConfirmationRecyclerAdapter(view.context)
        view.findViewById<RecyclerView>(R.id.recyclerRegularSubscription).run {
            layoutManager = LinearLayoutManager(context)
            adapter = mSubscriptionRegularAdapter
        }
        // The payment view model reports the downgrade result. Only a
        // ControllerSubscriptionConfirmFragment parent reacts to success.
        mPaymentViewModel?.mPaymentDoneLiveData?.observe(viewLifecycleOwner, Observer {
            (parentFragment as? ControllerSubscriptionConfirmFragment)?.onConfirmed()
        })
        mPaymentViewModel?.mPaymentFailedLiveData?.observe(viewLifecycleOwner, Observer {
            DialogUtils.showAlertDialogConfirm(requireContext(), null, it, null)
        })
        launch {
            // Read once, so the subject and the subscribed list come from one object.
            val confirmation = confirmation
            // Without a subject to downgrade or a payment plan, both lists stay empty, yet the
            // confirm button still calls onConfirm.
            val subject = confirmation.downgradeSubscriptionSubject ?: return@launch
            val paymentPlan = mPaymentInfoViewModel?.getPaymentPlan() ?: return@launch
            // The row and the monthly summary both use the subject's tierUpdate and the same plan.
            mDowngradeAdapter?.setElements(listOf(DowngradeSubjectConfirmItem(subject, subject.tierUpdate, paymentPlan)))
            showDowngradeConfirmationItems(confirmation.getSubscribedSubjects(), subject, subject.tierUpdate, paymentPlan)
        }
    }

    /** The subject's lower tier, from the next payment date. */
    private fun onConfirm() {
        // No target tier means no request is sent.
        val subjectTier = confirmation.downgradeSubscriptionSubject?.updateSubjectTier ?: return
        // A single SubjectRequest(tierId, subject id) goes to onDowngradeSubscription. The result
        // comes back through the observers set in onViewCreated.
        mPaymentViewModel?.onDowngradeSubscription(PaymentRequest(subjects = listOf(SubjectRequest(subjectTier.tierId, subjectTier.id))))
    }
}
