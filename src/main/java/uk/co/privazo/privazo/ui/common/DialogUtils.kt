/*
 * Builds and shows alert dialogs from a Context: a message dialog driven by a Message holder, a
 * year picker filled from a string-array resource, alert and confirm dialogs whose title falls
 * back to the app name, and a prompt that opens this app's system settings page. Each companion
 * function configures a fresh builder and shows the dialog at once, keeping no state between
 * calls. Results reach callers only through the listener interfaces, which are called from button
 * clicks.
 */
package uk.co.privazo.privazo.ui.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils

import androidx.appcompat.app.AlertDialog

import uk.co.privazo.privazo.R

class DialogUtils {

    companion object {

        /**
         * Delegates with a null listener, so OK only dismisses.
         */
        fun showDialog(context: Context, message: Message) {
            showDialog(context,message,null)
        }

        /**
         * Empty title or message is skipped, and an icon of 0 means no icon. Cancel appears only
         * when isCancel is exactly true; null counts as false. OK calls the listener before
         * dismissing.
         */
        fun showDialog(context: Context, message: Message, callBackListener: CallBackListener?) {
            val builder = AlertDialog.Builder(context)
            if (TextUtils.isEmpty(message.title).not())
                builder.setTitle(message.title)
            if (TextUtils.isEmpty(message.message).not())
                builder.setMessage(message.message)
            if (message.icon != 0)
                builder.setIcon(message.icon)
            if (message.isCancel == true) {
                builder.setNegativeButton(context.getString(R.string.dialog_negative_button_text_cancel))
                { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
            }
            builder.setPositiveButton(context.getString(R.string.dialog_positive_botton_text_ok))
            { dialogInterface, _ ->
                callBackListener?.onOkClick()
                dialogInterface.dismiss()
            }

            val dialog = builder.create()
            // setCancelable is never called, so the back key can still close the dialog without
            // calling the listener.
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }

        /**
         * Uses the framework AlertDialog rather than the androidx one. The tapped index selects
         * the year string passed back, for example index 2 passes the third array entry.
         */
        fun showDialogYearPicker(context: Context, onYearListener: OnYearListener) {
            val items = context.resources.getStringArray(R.array.year_arrays)
            android.app.AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.dialog_title_pick_year))
                .setItems(items) { dialog, which ->
                    onYearListener.onYear(items[which])
                    dialog.dismiss()
                }
                .create()
                .show()
        }

        /**
         * A null textButtonRes falls back to R.string.button_ok. isCancelable controls both the
         * back key and outside touches. Closing the dialog that way calls neither listener method.
         */
        fun showAlertDialog(
            context: Context,
            title: String?,
            message: String,
            listener: OnListener? = null,
            textButtonRes: Int? = null,
            isShowIconCancel: Boolean = true,
            isCancelable: Boolean = true
        ) {
            val builder = AlertDialog.Builder(context)
            // Falls back to the app name when no title is given
            val titleText = if (!title.isNullOrBlank()) title else context.getString(R.string.app_name)
            builder.setTitle(titleText)
            builder.setMessage(message)
            builder.setCancelable(isCancelable)
            // Dismisses before notifying, so the listener runs after the dialog is closed.
            builder.setPositiveButton(textButtonRes ?: R.string.button_ok) { dialog, _ ->
                dialog.dismiss()
                listener?.onConfirmClick()
            }
            if (isShowIconCancel) {
                builder.setNegativeButton(R.string.button_cancel) { dialog, _ ->
                    dialog.dismiss()
                    listener?.onCancelClick()
                }
            }
            val alertDialog = builder.create()
            alertDialog.setCanceledOnTouchOutside(isCancelable)
            alertDialog.show()
        }

        /**
         * Has one button and ignores outside touches, but the back key can still close it without
         * a callback.
         */
        fun showAlertDialogConfirm(
            context: Context,
            title: String?,
            message: String,
            listener: OnListener?,
            textButtonRes: Int? = null
        ) {
            val builder = AlertDialog.Builder(context)
            // Falls back to the app name when no title is given
            val titleText = if (!title.isNullOrBlank()) title else context.getString(R.string.app_name)
            builder.setTitle(titleText)
            builder.setMessage(message)
            builder.setPositiveButton(textButtonRes ?: R.string.button_ok) { dialog, _ ->
                dialog.dismiss()
                listener?.onConfirmClick()
            }
            val alertDialog = builder.create()
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.show()
        }

        /**
         * Uses fixed English strings. The settings intent targets a package URI built from this
         * app's package name.
         */
        fun showSettingsPermission(context: Context) {
            val builder = AlertDialog.Builder(context)
            builder.setTitle("Need Permissions")
            builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
            builder.setPositiveButton("GOTO SETTINGS") { dialog, _ ->
                dialog.cancel()
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.fromParts("package", context.packageName, null)
                intent.data = uri
                context.startActivity(intent)
            }
            builder.setNegativeButton(context.getString(R.string.button_cancel)) { dialog, _ ->
                dialog.cancel()
            }
            // show() creates and shows in one step, keeping the default outside-touch behaviour.
            builder.show()
        }
    }

    /**
     * Both methods have empty defaults, so implementers override only the one they need.
     */
    interface OnListener {
        fun onCancelClick() {}
        fun onConfirmClick() {}
    }

    interface OnYearListener {
        fun onYear(year: String)
    }

    interface CallBackListener {
        fun onOkClick()
    }

    /**
     * Mutable holder read by showDialog; an icon of 0 means none.
     */
    class Message {
        var title: String? = null
        var message: String? = null
        var icon: Int = 0
        var isCancel: Boolean? = false
    }

}
