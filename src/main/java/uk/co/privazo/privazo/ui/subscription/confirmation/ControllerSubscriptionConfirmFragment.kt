package uk.co.privazo.privazo.ui.subscription.confirmation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionConfirmation
import uk.co.privazo.privazo.ui.common.BaseFragment
import uk.co.privazo.privazo.ui.subscription.MySubscriptionsFragment
import uk.co.privazo.privazo.ui.subscription.OnSubscriptionActivityListener
import uk.co.privazo.privazo.widget.ViewHeader

/**
 * Shows the confirmation that fits the change (the confirmation's type): new subjects, a higher or
 * a lower tier, or cancelling every subscription. It is what the back stack names, in the payment
 * screen and in the subscriptions tab alike.
 */
class ControllerSubscriptionConfirmFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_subscription_confirm_controller, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val confirmation = requireArguments().getParcelable<SubscriptionConfirmation>(EXTRA_CONFIRMATION)!!
        val header = view.findViewById<ViewHeader>(R.id.viewHeader)
        header.setOnBackClick { parentFragmentManager.popBackStack() }
        header.setTitle(
            getString(
                when (confirmation.type) {
                    TYPE_UPGRADE -> R.string.title_confirm_upgrade
                    TYPE_DOWNGRADE -> R.string.title_confirm_downgrade
                    TYPE_CANCEL -> R.string.title_confirm_cancel
                    else -> R.string.title_confirm_subscription
                }
            )
        )
        if (childFragmentManager.findFragmentById(R.id.frConfirmation) == null) {
            val fragment = when (confirmation.type) {
                TYPE_DOWNGRADE -> DowngradeSubscriptionConfirmFragment()
                TYPE_CANCEL -> CancelSubscriptionConfirmFragment()
                else -> AddMoreSubscriptionConfirmFragment()
            }
            fragment.arguments = requireArguments()
            childFragmentManager.beginTransaction().replace(R.id.frConfirmation, fragment).commit()
        }
    }

    /**
     * The change went through: the payment screen closes with the result, the subscriptions tab
     * shows the subscriptions again.
     */
    fun onConfirmed() {
        val host = activity
        if (host is OnSubscriptionActivityListener) {
            host.onFinish(true)
        } else {
            parentFragmentManager.popBackStack(MySubscriptionsFragment::class.java.name, 0)
        }
    }

    companion object {
        const val EXTRA_CONFIRMATION = "EXTRA_CONFIRMATION"

        /** New subjects (the subject selection's), priced with the subscribed ones and paid now. */
        const val TYPE_ADD = 1
        const val TYPE_UPGRADE = 2
        const val TYPE_DOWNGRADE = 3
        const val TYPE_CANCEL = 4

        fun newInstance(confirmation: SubscriptionConfirmation): ControllerSubscriptionConfirmFragment {
            val fragment = ControllerSubscriptionConfirmFragment()
            fragment.arguments = Bundle().apply { putParcelable(EXTRA_CONFIRMATION, confirmation) }
            return fragment
        }
    }
}
