/*
 * Shows a confirmation dialog with a title, a billing month and a once-off price, and passes the
 * user's choice back through OnSubscriptionConfirmListener. newInstance puts the SubscriptionPrice
 * and a type flag into the arguments and sets the listener directly. onViewCreated then wires the
 * three buttons and reads the price back from the arguments, and showConfirmInfo fills in the
 * texts that depend on the type. The listener has to be set before either confirm button is
 * tapped, which is why onAttach fills it in from the parent fragment when the system restores the
 * dialog.
 */
package uk.co.privazo.privazo.ui.subscription

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import java.util.Locale

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionPrice
import uk.co.privazo.privazo.ui.common.BaseDialog
import uk.co.privazo.privazo.utils.TimeUtils

/**
 * Confirmation dialog shown before adding a new subject or upgrading one. It only works when built
 * through newInstance, which supplies the arguments and the listener; a dialog the system restores
 * gets the fragment that showed it as its listener.
 */
class UpgradeSubscriptionDialog : BaseDialog() {

    /**
     * Assigned in newInstance and not kept in the arguments bundle; onAttach gives a restored
     * dialog the fragment that showed it.
     */
    private lateinit var mOnSubscriptionConfirmListener: OnSubscriptionConfirmListener

    interface OnSubscriptionConfirmListener {
        fun onGotoConfirmPage()
        fun onGotoAddMoreSubject()
    }

    /**
     * Only a restored dialog reaches the cast, because newInstance has already set the field; if
     * the parent fragment does not implement the interface, the field stays unassigned.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!::mOnSubscriptionConfirmListener.isInitialized) (parentFragment as? OnSubscriptionConfirmListener)?.let { mOnSubscriptionConfirmListener = it }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_add_subscription, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The close button only dismisses the dialog and tells the listener nothing.
        requireView().findViewById<View>(R.id.imgClose).setOnClickListener {
            dismiss()
        }
        // Both confirm buttons dismiss the dialog first and then call the listener, so the dialog
        // is on its way out whatever the listener opens next.
        requireView().findViewById<View>(R.id.tvConfirm).setOnClickListener {
            dismiss()
            mOnSubscriptionConfirmListener.onGotoConfirmPage()
        }
        requireView().findViewById<View>(R.id.tvAddMoreSubject).setOnClickListener {
            dismiss()
            mOnSubscriptionConfirmListener.onGotoAddMoreSubject()
        }
        // The cast needs the bundle that newInstance stored, because a missing bundle or key gives
        // null, which the non-null cast rejects.
        val subscriptionPrice = arguments?.getSerializable("EXTRA_SUBSCRIPTION_PRICE") as SubscriptionPrice
        showConfirmInfo(subscriptionPrice.paymentDate, subscriptionPrice.onceOffFee)
    }

    override fun getWindowAnimation(): Int? = R.style.dialog_style_zoom_out

    /**
     * The argument is named requirePayment but receives onceOffFee; a null nextBillingDate is
     * passed on to TimeUtils as an empty string.
     */
    private fun showConfirmInfo(nextBillingDate: String?, requirePayment: Double) {
        // 0: adding a new subject, 1: upgrading a subject
        when (arguments?.getInt("TYPE", 0)) {
            0 -> {
                requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.new_subject_notification_title)
                requireView().findViewById<TextView>(R.id.tvSubTitle).text = getString(R.string.you_are_adding_a_new_subject_nice_title)
                requireView().findViewById<TextView>(R.id.tvDescriptionTwo).text = getString(R.string.fee_add_subscription_description)
                requireView().findViewById<TextView>(R.id.tvDescriptionConfirm).text = getString(R.string.add_subscription_subject_title)
            }
            1 -> {
                requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.upgrading_notification_title)
                requireView().findViewById<TextView>(R.id.tvSubTitle).text = getString(R.string.you_are_upgrading_nice_title)
                requireView().findViewById<TextView>(R.id.tvDescriptionTwo).text = getString(R.string.fee_up_subscription_description)
                requireView().findViewById<TextView>(R.id.tvDescriptionConfirm).text = getString(R.string.upgrade_subscription_subject_title)
            }
        }
        // The month name from TimeUtils fills the placeholder in the
        // add_subscription_description_one string, whichever type is shown.
        requireView().findViewById<TextView>(R.id.tvDescriptionOne).text = String.format(Locale.US, getString(R.string.add_subscription_description_one), TimeUtils.getMonthFullNameString(nextBillingDate
                ?: ""))
        // Locale.US keeps the decimal point a dot, and %.2f rounds to two places, so 12.5 shows as
        // £12.50 and 9.999 as £10.00.
        requireView().findViewById<TextView>(R.id.tvPrice).text = String.format(Locale.US, "£%.2f", requirePayment)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * type defaults to 0, which selects the new-subject texts.
         */
        fun newInstance(subscriptionPrice: SubscriptionPrice,
                        onSubscriptionConfirmListener: OnSubscriptionConfirmListener,
                        type: Int = 0): UpgradeSubscriptionDialog {
            val confirmSub = UpgradeSubscriptionDialog()
            // The listener is set on the instance directly and is not part of the saved state.
            confirmSub.mOnSubscriptionConfirmListener = onSubscriptionConfirmListener
            val bundle = Bundle()
            bundle.putSerializable("EXTRA_SUBSCRIPTION_PRICE", subscriptionPrice)
            bundle.putInt("TYPE", type)
            confirmSub.arguments = bundle
            return confirmSub
        }
    }
}
