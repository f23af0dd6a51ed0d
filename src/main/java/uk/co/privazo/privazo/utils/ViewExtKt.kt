/*
 * Adds a click handler to a view that ignores taps arriving within debounceTime milliseconds of
 * the previous tap.
 */
package uk.co.privazo.privazo.utils

import android.os.SystemClock
import android.view.View

fun View.click(debounceTime: Long = 1000L, action: (View) -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        private var lastClickTime: Long = 0

        override fun onClick(v: View) {
            // A blocked tap also resets lastClickTime. With the default 1000 ms, taps every 600 ms
            // are all ignored after the first.
            if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) {
                lastClickTime = SystemClock.elapsedRealtime()
                return
            }
            action(v)
            lastClickTime = SystemClock.elapsedRealtime()
        }
    })
}
