/*
 * Dialog that asks the user to confirm ticking off a video, with a checkbox to stop it being shown
 * again. The caller passes a callback to newInstance. On confirm, it calls onSubmitTickOff, saves
 * the preference as the opposite of the checkbox and dismisses. Every dismissal then reports
 * onCancel.
 */
package uk.co.privazo.privazo.ui.concept.videos

import android.content.DialogInterface
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.DialogFragment

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.profile.UserUtils

class TickOffVideoConfirmDialog : DialogFragment() {

    /**
     * This is set only by newInstance and is not stored in the arguments, so a dialog re-created
     * by the system has null here and its callbacks are skipped.
     */
    private var onConfirmTickOffVideo: OnConfirmTickOffVideo? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_tickoff, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Checked means "don't show again", so a stored true leaves the box unchecked; with no
        // context the comparison gives false, which also leaves it unchecked.
        view.findViewById<AppCompatCheckBox>(R.id.cbShowDialog).isChecked = context?.let { UserUtils.isShowDialogTickOff(it) } == false
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.tvTickOf).setOnClickListener {
            onConfirmTickOffVideo?.onSubmitTickOff()
            context?.let { UserUtils.setShowDialogTickOff(it, !view.findViewById<AppCompatCheckBox>(R.id.cbShowDialog).isChecked) }
            dismiss()
        }
    }

    /**
     * This runs on every dismissal, so after a confirm onCancel follows onSubmitTickOff.
     */
    override fun onDismiss(dialog: DialogInterface) {
        onConfirmTickOffVideo?.onCancel()
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        // The dialog fills the display width and wraps its height, and a tap outside does not
        // close it.
        dialog ?: return
        dialog?.setCanceledOnTouchOutside(false)
        val display = activity?.windowManager?.defaultDisplay
        val size = Point()
        display?.getSize(size)
        dialog?.window?.setLayout(size.x, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        fun newInstance(onConfirmTickOffVideo: OnConfirmTickOffVideo): TickOffVideoConfirmDialog {
            return TickOffVideoConfirmDialog().apply {
                this.onConfirmTickOffVideo = onConfirmTickOffVideo
            }
        }
    }

    interface OnConfirmTickOffVideo {
        fun onSubmitTickOff()
        fun onCancel()
    }

}
