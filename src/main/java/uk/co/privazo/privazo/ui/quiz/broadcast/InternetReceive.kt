/*
 * Turns each connectivity broadcast into a connected or disconnected callback by asking
 * NetworkUtils for the current state. It also owns at most one confirm dialog at a time, whose OK
 * is forwarded to the same listener. The caller registers it with the filter from the companion
 * and decides when showDialog is called.
 */
package uk.co.privazo.privazo.ui.quiz.broadcast

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.ui.common.NetworkUtils
import uk.co.privazo.privazo.ui.quiz.AlertDialogUtils

/**
 * Tells a quiz screen when the connection comes and goes. Registered with
 * getInternetIntentFilter(); showDialog() tells the user the connection is lost, and its OK button
 * reports onClickDismissDialogConnected.
 */
class InternetReceive(private val context: Context, private val listener: OnConnectionLister) : BroadcastReceiver() {

    private var mDialog: AlertDialog? = null

    /**
     * The intent is not read; the state is queried afresh, so several broadcasts in a row can
     * report the same state more than once.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        if (NetworkUtils.isNetworkConnected(context)) {
            listener.onInternetConnected()
        } else {
            listener.onInternetDisconnect()
        }
    }

    fun showDialog() {
        // While a dialog is on screen, repeated calls build no second one.
        if (mDialog?.isShowing == true) return
        mDialog = AlertDialogUtils.getDialogConfirm(
            context,
            context.getString(R.string.dialog_message_check_status_internet),
            object : AlertDialogUtils.ConfirmListener {
                override fun onConfirm() {
                    listener.onClickDismissDialogConnected()
                }
            })
        mDialog?.show()
    }

    interface OnConnectionLister {
        /**
         * Has an empty default, so implementers need only handle the disconnect and the dialog
         * button.
         */
        fun onInternetConnected() {}

        fun onInternetDisconnect()

        fun onClickDismissDialogConnected()
    }

    companion object {
        @Suppress("DEPRECATION")
        fun getInternetIntentFilter() = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
    }
}
