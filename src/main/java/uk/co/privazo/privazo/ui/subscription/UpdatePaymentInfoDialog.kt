/*
 * Collects a new card through a Stripe CardMultilineWidget and returns it to a listener.
 * newInstance keeps the listener in a field, and onAttach uses the parent fragment instead when
 * that field is unset. Touches outside the dialog do not close it. The close icon dismisses it,
 * and submit reads the widget's card and, only when that card is non-null, passes it to
 * onCardChanged and then dismisses. The layout's progress bar is hidden when the view is created
 * and is not shown again here.
 */
package uk.co.privazo.privazo.ui.subscription

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.stripe.android.model.Card
import com.stripe.android.view.CardMultilineWidget

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.ui.common.BaseDialog

class UpdatePaymentInfoDialog : BaseDialog() {

    /**
     * Assigned in newInstance or onAttach; the submit click calls onCardChanged on it.
     */
    private lateinit var mOnUpdatePaymentInfoListener: OnUpdatePaymentInfoListener

    public interface OnUpdatePaymentInfoListener {
        fun onCardChanged(stripeCard: Card)
    }

    companion object {
        fun newInstance(onUpdatePaymentInfoListener: OnUpdatePaymentInfoListener): UpdatePaymentInfoDialog {
            val updatePaymentInfoDialog = UpdatePaymentInfoDialog()
            updatePaymentInfoDialog.mOnUpdatePaymentInfoListener = onUpdatePaymentInfoListener
            return updatePaymentInfoDialog
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A dialog the system restores has no listener of its own; the fragment that showed it is.
        if (!::mOnUpdatePaymentInfoListener.isInitialized) (parentFragment as? OnUpdatePaymentInfoListener)?.let { mOnUpdatePaymentInfoListener = it }
    }

    /**
     * Returning false tells BaseDialog not to let touches outside close this dialog.
     */
    override fun getCanTouchOutside(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_update_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ProgressBar>(R.id.progressBarLoading).visibility = View.GONE

        requireView().findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            // The widget gives a null card while the entered details are incomplete or invalid, so
            // submitting in that state sends nothing and leaves the dialog open.
            val card: Card? = requireView().findViewById<CardMultilineWidget>(R.id.cardInputWidget)?.card
            card?.let {
                mOnUpdatePaymentInfoListener.onCardChanged(it)
                // Here the listener is notified before the dialog dismisses, the reverse of the
                // order in the cancel dialog's confirm click.
                dismiss()
            }
        }
    }

    override fun getWindowAnimation(): Int? {
        return R.style.dialog_style_zoom_out
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
