/*
 * Writes error-level log lines tagged with the simple class name, method and line number read from
 * stack frame 3. Because DEBUG is fixed to false, e logs nothing.
 */
package uk.co.privazo.privazo.utils

import android.util.Log

/**
 * LogUtils
 */
object LogUtils {
    private const val DEBUG = false

    /**
     * @param msg Message
     */
    fun e(msg: String) {
        if (DEBUG) {
            try {
                Log.e(
                    "PrivaZo ${
                        Thread.currentThread().stackTrace[3].className
                            .substring(
                                Thread.currentThread().stackTrace[3].className.lastIndexOf(".") +
                                        1
                            )
                    }.${Thread.currentThread().stackTrace[3].methodName}():${Thread.currentThread().stackTrace[3].lineNumber} ",
                    "" + msg
                )
            } catch (ex: Exception) {
                // A failure while building the tag is printed here instead of thrown, so the
                // exception does not reach the caller.
                ex.printStackTrace()
            }
        }
    }
}
