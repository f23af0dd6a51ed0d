package uk.co.privazo.privazo.ui.common

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyboardUtil {

    /**
     * A touch on any view under root that is not a text field hides the soft keyboard. The touch
     * is not consumed, so clicks still reach the view.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun onTouchToHideKeyboard(activity: Activity, root: View) {
        if (root !is EditText) {
            root.setOnTouchListener { _, _ ->
                hideKeyboard(activity)
                false
            }
        }
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) {
                onTouchToHideKeyboard(activity, root.getChildAt(i))
            }
        }
    }

    fun hideKeyboard(activity: Activity) {
        val view = activity.currentFocus ?: return
        val manager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
