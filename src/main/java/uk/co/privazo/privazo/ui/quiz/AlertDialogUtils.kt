/*
 * Builds a one-button message dialog that stays open on outside taps and reports the button press
 * through a listener.
 */
package uk.co.privazo.privazo.ui.quiz

import android.app.AlertDialog
import android.content.Context

object AlertDialogUtils {
    fun getDialogConfirm(
        context: Context,
        title: String,
        confirmListener: ConfirmListener
    ):
            AlertDialog {
        val showCustomDialog =
            AlertDialog.Builder(context)
                .setMessage(title)
                .setNegativeButton(
                    "OK"
                ) { dialog, _ ->
                    dialog.cancel()
                    // The dialog is cancelled before the listener runs, so the callback starts
                    // with it already closing.
                    confirmListener.onConfirm()
                }.create()
        showCustomDialog.setCanceledOnTouchOutside(false)
        return showCustomDialog
    }

    interface ConfirmListener {
        fun onConfirm()
    }
}
