/*
 * Builds the confirmation for new subjects or an upgrade from the confirmation its controller
 * hands over as arguments. It prices the subscribed and new subjects together and fills three
 * lists: the subjects with a package or total price, the one-off fee, and the monthly payments. It
 * keeps that price for the confirm button, which opens UpgradeSubscriptionDialog only once the
 * price is known. This fragment is the dialog's listener and answers with onGotoConfirmPage or
 * onGotoAddMoreSubject. PaymentViewModel reports progress, success and failure: success goes to
 * the parent controller's onConfirmed, and failure shows an alert.
 */
package uk.co.privazo.privazo.ui.subscription.confirmation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.subcriptions.IConfirmItem
import uk.co.privazo.privazo.model.objects.subcriptions.PaymentRequest
import uk.co.privazo.privazo.model.objects.subcriptions.SubjectRequest
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionConfirmation
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionPrice
import uk.co.privazo.privazo.model.subscription.SubscriptionRepository
import uk.co.privazo.privazo.ui.common.BaseFragment
import uk.co.privazo.privazo.ui.common.DialogUtils
import uk.co.privazo.privazo.ui.payment.PaymentViewModel
import uk.co.privazo.privazo.ui.subscription.OnSubscriptionActivityListener
import uk.co.privazo.privazo.ui.subscription.UpgradeSubscriptionDialog
import uk.co.privazo.privazo.ui.subscription.adapter.SubscriptionConfirmationRecyclerAdapter
import uk.co.privazo.privazo.ui.subscription.viewModelOf
import uk.co.privazo.privazo.ui.subscription.viewmodel.ConfirmationSubscriptionViewModel
import uk.co.privazo.privazo.ui.subscription.viewmodel.PaymentInfoViewModel

/**
 * Confirms new subjects, or a subscribed subject on a higher tier: the subjects with their tiers
 * and the package price, the fee paid now, and the monthly payments from the next payment date.
 * Confirming asks once more (UpgradeSubscriptionDialog), then sends the change to be paid.
 */
class AddMoreSubscriptionConfirmFragment : BaseFragment(), UpgradeSubscriptionDialog.OnSubscriptionConfirmListener {

    var mPaymentInfoViewModel: PaymentInfoViewModel? = null
    var mSubscriptionMonthlyAdapter: SubscriptionConfirmationRecyclerAdapter? = null

    private var mConfirmationSubscriptionViewModel: ConfirmationSubscriptionViewModel? = null
    private var mPaymentViewModel: PaymentViewModel? = null
    private var mSubscriptionRegularAdapter: SubscriptionConfirmationRecyclerAdapter? = null
    private var mOneOffFeeAdapter: SubscriptionConfirmationRecyclerAdapter? = null
    /**
     * Set only after the price loads. Until then, and for good if the price request gives null,
     * tapping confirm does nothing.
     */
    private var mSubscriptionPrice: SubscriptionPrice? = null

    /**
     * Read from the arguments on every access. The !! throws when no confirmation sits under
     * EXTRA_CONFIRMATION.
     */
    private val confirmation: SubscriptionConfirmation
        get() = requireArguments().getParcelable(ControllerSubscriptionConfirmFragment.EXTRA_CONFIRMATION)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One repository backs both view models. viewModelOf calls its lambda only the first time,
        // so after a configuration change the kept view models stay on their first repository and
        // this one goes unused.
        val repository = SubscriptionRepository()
        mPaymentInfoViewModel = viewModelOf { PaymentInfoViewModel(repository) }
        mConfirmationSubscriptionViewModel = viewModelOf { ConfirmationSubscriptionViewModel(repository, repository) }
        // Made by the default factory, so PaymentViewModel gets no repository from here.
        mPaymentViewModel = ViewModelProvider(this).get(PaymentViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_subscription_confirmation_add, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mSubscriptionRegularAdapter = SubscriptionConfirmationRecyclerAdapter(view.context)
        mOneOffFeeAdapter = SubscriptionConfirmationRecyclerAdapter(view.context)
        mSubscriptionMonthlyAdapter = SubscriptionConfirmationRecyclerAdapter(view.context)
        // Each id pairs a list in the layout with the adapter that fills it, and each list gets
        // its own vertical LinearLayoutManager.
        listOf(
            R.id.recyclerRegularSubscription to mSubscriptionRegularAdapter,
            R.id.recyclerOnOffFee to mOneOffFeeAdapter,
            R.id.recyclerMonthly to mSubscriptionMonthlyAdapter
        ).forEach { (id, adapter) ->
            view.findViewById<RecyclerView>(id).run {
                layoutManager = LinearLayoutManager(context)
                this.adapter = adapter
            }
        }
        view.findViewById<View>(R.id.tvConfirm).setOnClickListener {
            // The dialog gets 1 for an upgrade and 0 for every other type, TYPE_ADD included.
            val type = if (confirmation.type == ControllerSubscriptionConfirmFragment.TYPE_UPGRADE) 1 else 0
            mSubscriptionPrice?.let {
                UpgradeSubscriptionDialog.newInstance(it, this, type).show(childFragmentManager, UpgradeSubscriptionDialog::class.java.name)
            }
        }
        val progress = view.findViewById<ProgressBar>(R.id.progressBarLoading)
        // While a payment request runs, the spinner shows and confirm is disabled. A null value
        // counts as not loading.
        mPaymentViewModel?.mOnLoadingLiveData?.observe(viewLifecycleOwner, Observer {
            progress.visibility = if (it == true) View.VISIBLE else View.GONE
            view.findViewById<View>(R.id.tvConfirm).isEnabled = it != true
        })
        // Does nothing when the parent is not a ControllerSubscriptionConfirmFragment.
        mPaymentViewModel?.mPaymentDoneLiveData?.observe(viewLifecycleOwner, Observer {
            (parentFragment as? ControllerSubscriptionConfirmFragment)?.onConfirmed()
        })
        mPaymentViewModel?.mPaymentFailedLiveData?.observe(viewLifecycleOwner, Observer {
            DialogUtils.showAlertDialogConfirm(requireContext(), null, it, null)
        })
        // The spinner also covers the price load. When the price is null, showConfirmationItems
        // returns instead of throwing, so the spinner is hidden again in that case too.
        launch {
            progress.visibility = View.VISIBLE
            showConfirmationItems()
            progress.visibility = View.GONE
        }
    }

    /**
     * The subscribed subjects (an upgraded one already on its new tier) and the new ones, priced
     * together; with only Basic subjects the price row counts them.
     */
    private suspend fun showConfirmationItems() {
        // Subscribed subjects come first, then the new ones, and the rows keep that order.
        val subjects = confirmation.getSubscribedSubjects() + confirmation.getNewSubscriptionSubjects()
        // A null price leaves every list empty.
        val price = mConfirmationSubscriptionViewModel?.getSubscriptionPrice(subjects) ?: return
        mSubscriptionPrice = price
        val regularItems = ArrayList<IConfirmItem>()
        subjects.forEach {
            // Each subject gets its tier features from the price, looked up by subject id, before
            // it is added as a row.
            it.setTierFeatures(price.getTierFeatureBySubjectId(it.id))
            regularItems.add(it)
        }
        // all is true on an empty list, so with no subjects the package row is chosen. For
        // example, two Basic subjects give PackagePriceConfirmItem, while one Basic and one
        // higher-tier subject give TotalPriceConfirmItem.
        regularItems.add(
            if (subjects.all { it.getTier().isBasicTier() }) PackagePriceConfirmItem(confirmation, price)
            else TotalPriceConfirmItem(price)
        )
        mSubscriptionRegularAdapter?.setElements(regularItems)

        // Either fee row may be null. With both null, the one-off card is hidden.
        val oneOffFeeItems = listOfNotNull(price.getSummaryItemOneOffFee(), price.getSummaryItemTotalOneOffFee())
        requireView().findViewById<View>(R.id.cardOneOffFee).visibility = if (oneOffFeeItems.isEmpty()) View.GONE else View.VISIBLE
        mOneOffFeeAdapter?.setElements(oneOffFeeItems)

        // MonthlyFeesLoader builds the monthly section from the same price, starting from an empty
        // list.
        MonthlyFeesLoader(this, price, ArrayList()).load()
    }

    /** Sends the new tiers to the server, which takes what is due now from the card on file. */
    override fun onGotoConfirmPage() {
        // Each subject's chosen tier is sent as SubjectRequest(tierId, subject id). The outcome
        // arrives through the observers set in onViewCreated.
        val subjects = confirmation.getConfirmationSubjectTiers().map { SubjectRequest(it.tierId, it.id) }
        mPaymentViewModel?.onConfirmSubscription(PaymentRequest(subjects = subjects))
    }

    override fun onGotoAddMoreSubject() {
        val host = activity
        // On the payment screen, the host activity opens subject selection. In the subscriptions
        // tab, this pops one entry from the manager that holds the controller, going back to the
        // screen before the confirmation.
        if (host is OnSubscriptionActivityListener) {
            host.showSubjectSelectionFragment()
        } else {
            parentFragment?.parentFragmentManager?.popBackStack()
        }
    }
}
