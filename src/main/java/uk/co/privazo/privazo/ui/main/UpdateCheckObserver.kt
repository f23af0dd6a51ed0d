/*
 * Turns the server's reported app version into an update prompt: each non-null value is compared
 * with the build's own version by VersionHelper, which calls one of three handlers. Urgent,
 * important and normal updates each show a dialog with its own message, and confirming any of them
 * opens the store page for this package. The activity passed in is used both to build the dialogs
 * and to launch the store intent.
 */
package uk.co.privazo.privazo.ui.main

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.Observer
import uk.co.privazo.privazo.BuildConfig
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.appversion.VersionHelper
import uk.co.privazo.privazo.ui.common.DialogUtils

/**
 * Holds the activity; because MainActivity registers it with itself as lifecycle owner, it is
 * removed when that activity is destroyed.
 */
internal class UpdateCheckObserver
internal constructor(private val activity: MainActivity) : Observer<String?> {

    // A null value is ignored, so no dialog is shown for it.
    override fun onChanged(serverVersion: String?) {
        serverVersion?.let {
            // The app's own version and the server value are handed to VersionHelper, which
            // chooses which of the three callbacks below runs.
            VersionHelper.onCheckUpdate(BuildConfig.VERSION_NAME, it,
                    object : VersionHelper.OnUpdateListener {
                        // Only the urgent level uses the confirm variant of the dialog helper and
                        // its own title; the other two use the plain helper.
                        override fun onUpdateAvailableUrgent() {
                            val title = activity.getString(R.string.dialog_title_update)
                            val message = activity.getString(R.string.dialog_message_update_urgent)
                            DialogUtils.showAlertDialogConfirm(activity, title, message, object : DialogUtils.OnListener {
                                override fun onConfirmClick() {
                                    // The store link is the path_google_play string with the
                                    // package name appended, opened with ACTION_VIEW so any app
                                    // handling that URI can show it.
                                    activity.startActivity(Intent(Intent.ACTION_VIEW,
                                            Uri.parse(activity.getString(R.string.path_google_play) + activity.packageName)))
                                }
                            }, R.string.title_update)
                        }

                        override fun onUpdateAvailableImportant() {
                            // Important and normal share title, helper and button text and differ
                            // only in message.
                            val title = activity.getString(R.string.dialog_title_warring)
                            val message = activity.getString(R.string.dialog_message_update_important)
                            DialogUtils.showAlertDialog(activity, title, message, object : DialogUtils.OnListener {
                                override fun onConfirmClick() {
                                    activity.startActivity(Intent(Intent.ACTION_VIEW,
                                            Uri.parse(activity.getString(R.string.path_google_play) + activity.packageName)))
                                }
                            }, R.string.title_update)
                        }

                        override fun onUpdateAvailableNormal() {
                            val title = activity.getString(R.string.dialog_title_warring)
                            val message = activity.getString(R.string.dialog_message_update_normal)
                            DialogUtils.showAlertDialog(activity, title, message, object : DialogUtils.OnListener {
                                override fun onConfirmClick() {
                                    activity.startActivity(Intent(Intent.ACTION_VIEW,
                                            Uri.parse(activity.getString(R.string.path_google_play) + activity.packageName)))
                                }
                            }, R.string.title_update)
                        }
                    })
        }
    }
}
