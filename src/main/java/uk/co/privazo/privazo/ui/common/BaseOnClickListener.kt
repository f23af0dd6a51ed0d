/*
 * Debounces clicks across the app. isBlockingClick keeps one shared last-click time and returns
 * true when it is called again within the interval, which is 500 ms by default.
 */
package uk.co.privazo.privazo.ui.common

import android.view.View

import kotlin.math.abs

abstract class BaseOnClickListener : View.OnClickListener {

  companion object {
    private var sLastClickTime = 0L

    @JvmOverloads
    fun isBlockingClick(interval: Long = 500): Boolean {
      val currentClickTime = System.currentTimeMillis()
      val elapsedTime = currentClickTime - sLastClickTime
      // For example, clicks at 1000 and 1300 ms block the second one, and a blocked click does not
      // move the stored time. abs also treats a clock that moved backwards as a fast click.
      val isFastClick = abs(elapsedTime) < interval
      if (!isFastClick) sLastClickTime = currentClickTime
      return isFastClick
    }
  }
}
