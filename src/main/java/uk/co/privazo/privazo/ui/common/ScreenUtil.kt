package uk.co.privazo.privazo.ui.common

import android.content.Context

/**
 * Size of the screen in pixels.
 */
object ScreenUtil {

    fun getWidthScreen(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getHeightScreen(context: Context): Int = context.resources.displayMetrics.heightPixels
}
