/*
 * Asks the user to confirm cancelling one subject's subscription. newInstance puts the subject and
 * a last-subject flag into the arguments bundle and keeps the confirm listener in a field.
 * onCreate gets CancelSubscriptionViewModel, asks it to load the plan and observes the plan
 * LiveData; each plan it emits rewrites the description from the subject in the arguments. The
 * observer's owner is the fragment, so values arrive only once it is started, which is after
 * onViewCreated, and that lets requireView in showDescription find the layout.
 */
package uk.co.privazo.privazo.ui.subscription

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import java.util.Locale

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.subcriptions.ISubscriptionSubject
import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionPlan
import uk.co.privazo.privazo.ui.common.BaseDialog
import uk.co.privazo.privazo.ui.subscription.viewmodel.CancelSubscriptionViewModel
import uk.co.privazo.privazo.utils.TimeUtils

class CancelOneSubscriptionDialog : BaseDialog() {

    private var mCancelSubscriptionViewModel: CancelSubscriptionViewModel? = null

    /**
     * Assigned in newInstance, or in onAttach from the parent fragment when newInstance did not
     * set it.
     */
    private lateinit var mOnSubscriptionConfirmListener: OnSubscriptionConfirmListener

    public interface OnSubscriptionConfirmListener {
        fun onConfirmClicked(iSubscriptionSubject: ISubscriptionSubject)
    }

    companion object {
        fun newInstance(
            iSubscriptionSubject: ISubscriptionSubject,
            isLastSubject: Boolean,
            onSubscriptionConfirmListener: OnSubscriptionConfirmListener
        ): CancelOneSubscriptionDialog {
            val cancelOneSubscriptionDialog = CancelOneSubscriptionDialog()
            // The listener is held in a field, not in the arguments bundle. A dialog the system
            // restores gets the fragment that showed it as its listener (onAttach).
            cancelOneSubscriptionDialog.mOnSubscriptionConfirmListener = onSubscriptionConfirmListener

            val bundle = Bundle().apply {
                // The subject must be Serializable, because onChanged and the confirm click both
                // cast it back from this key.
                putSerializable("EXTRA_SUBJECT_SUBSCRIPTION", iSubscriptionSubject)
                putBoolean("EXTRA_LAST_SUBJECT", isLastSubject)
            }
            cancelOneSubscriptionDialog.arguments = bundle
            return cancelOneSubscriptionDialog
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This only fills the field when it is still unset, and only if the parent fragment
        // implements the interface.
        if (!::mOnSubscriptionConfirmListener.isInitialized) (parentFragment as? OnSubscriptionConfirmListener)?.let { mOnSubscriptionConfirmListener = it }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCancelSubscriptionViewModel = ViewModelProviders.of(this).get(CancelSubscriptionViewModel::class.java)

        // The load is requested before the observer is registered. LiveData still hands its latest
        // value to an observer added later, so this order does not lose the plan.
        mCancelSubscriptionViewModel?.onGetSubscriptionPlan()
        mCancelSubscriptionViewModel?.mSubscriptionPlanLiveData?.observe(this, object : Observer<SubscriptionPlan> {
            override fun onChanged(t: SubscriptionPlan) {
                val subjectSubscription =
                        arguments?.getSerializable("EXTRA_SUBJECT_SUBSCRIPTION") as ISubscriptionSubject
                t?.let { plan ->
                    showDescription(subjectSubscription, plan)
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_cancel_subscription, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            dismiss()
        }

        // The dialog dismisses first, and the same subject from the arguments is then handed to
        // the listener.
        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            dismiss()
            mOnSubscriptionConfirmListener.onConfirmClicked(arguments?.getSerializable("EXTRA_SUBJECT_SUBSCRIPTION") as ISubscriptionSubject)
        }
    }

    /**
     * Returns the zoom-out style as this dialog's window animation.
     */
    override fun getWindowAnimation(): Int? {
        return R.style.dialog_style_zoom_out
    }

    private fun showDescription(subjectSubscription: ISubscriptionSubject, plan: SubscriptionPlan) {
        // The end of the minimum cycle is used only when the subject is marked cancel-all and the
        // plan's payment cycle is not out of range. For example, cancel-all with the cycle in
        // range shows the first-cycle end month; any other pairing shows the payment date's month.
        // Both branches format the same string resource with the subject name and tier name and
        // differ only in the month argument.
        if (subjectSubscription.isCancelAllPick && !plan.isOutOfRangePaymentCycle()) {
            // End of the minimum cycle, counted from the first payment date
            val firstPayDate = plan.paymentPlan?.firstPayDate ?: ""

            val endDate = TimeUtils.getSimpleDate(firstPayDate, plan.minimumCycle)
            requireView().findViewById<TextView>(R.id.tvDescriptionOne).text =
                    String.format(
                        Locale.US, getString(R.string.description_in_first_cycle),
                        subjectSubscription.subjectName, subjectSubscription.tier.name,
                        TimeUtils.getMonthFullNameString(endDate)
                    )
        } else {
            // Otherwise the month of the payment date is shown
            requireView().findViewById<TextView>(R.id.tvDescriptionOne).text =
                    String.format(
                        Locale.US,
                        getString(R.string.description_in_first_cycle),
                        subjectSubscription.subjectName,
                        subjectSubscription.tier.name,
                        TimeUtils.getMonthFullNameString(plan.paymentPlan?.paymentDate ?: "")
                    )
        }

        // This is set after either branch, so the confirmation text is rewritten on every plan
        // emission.
        requireView().findViewById<TextView>(R.id.tvConfirmationDescription).text =
                getString(R.string.confirm_message)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
