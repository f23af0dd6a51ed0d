/*
 * Registers and unregisters one BroadcastReceiver with the in-process LocalBroadcastManager for
 * four download action strings. Only intents sent through the same LocalBroadcastManager reach it,
 * and DownloadService here sends only "ACTION_DOWNLOADING".
 */
package uk.co.privazo.privazo.model.download

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

class DownloadHandler {

    companion object {
        /** Register broadcast local */
        fun registerReceiver(context: Context, broadcastReceiver: BroadcastReceiver) {
            val intentFilter = IntentFilter()
            intentFilter.addAction("ACTION_FINISH")
            intentFilter.addAction("ACTION_DOWNLOADING")
            intentFilter.addAction("ACTION_START")
            intentFilter.addAction("ACTION_CANCEL")
            // The registration lasts until unRegisterReceiver is called with this same receiver
            // instance.
            LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, intentFilter)
        }

        /** Unregister broadcast local  */
        fun unRegisterReceiver(context: Context, broadcastReceiver: BroadcastReceiver) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver)
        }
    }
}
