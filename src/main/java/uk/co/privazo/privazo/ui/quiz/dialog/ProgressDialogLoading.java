/*
 * Shows an indeterminate spinner dialog with a fixed loading message that outside touches cannot
 * close.
 */
package uk.co.privazo.privazo.ui.quiz.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class ProgressDialogLoading extends ProgressDialog {

    public ProgressDialogLoading(Context context) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setMessage("Loading. Please wait...");
        setIndeterminate(true);
        setCanceledOnTouchOutside(false);

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // Back dismisses rather than cancels, so no cancel listener is notified.
                        dialog.dismiss();
                        break;
                }
                // Returning true consumes every key, so keys other than Back do nothing.
                return true;
            }
        });

    }
}
