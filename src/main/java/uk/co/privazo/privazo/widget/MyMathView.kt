/*
 * A WebView that renders text as HTML produced by getMathText and reports single taps to a
 * listener. Setting text reloads the page. Touches also go to a GestureDetector that only watches
 * for taps, so the WebView's own scrolling still works.
 */
package uk.co.privazo.privazo.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Base64
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import uk.co.privazo.privazo.ui.common.getMathText

class MyMathView(context: Context, attrs: AttributeSet) : WebView(context, attrs), View.OnTouchListener {

    private var onWebViewClick: OnWebViewClick? = null

    fun setOnWebViewClick(onWebViewClick: OnWebViewClick?) {
        this.onWebViewClick = onWebViewClick
    }

    private val mGestureDetectorListener = object : GestureDetector.SimpleOnGestureListener() {

        // Fires when a single tap lifts. A null onWebViewClick simply skips the callback.
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            onWebViewClick?.onClicked()
            return true
        }
    }

    private val mGestureDetector: GestureDetector

    init {
        settings.loadsImagesAutomatically = true
        settings.javaScriptEnabled = true
        setBackgroundColor(Color.TRANSPARENT)
        scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        webViewClient = WebViewClient()
        mGestureDetector = GestureDetector(context, mGestureDetectorListener)
        this.setOnTouchListener(this)
    }

    /**
     * Returning false lets the WebView handle the same event too, so the detector observes touches
     * without consuming them.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        mGestureDetector.onTouchEvent(event)
        return false
    }

    var text: String? = null
        set(text) {
        field = text
        try {
            // Null text loads an empty page. Any exception while converting or loading is caught
            // and ignored.
            val html = text?.getMathText() ?: ""
            // Base64 keeps '#' and '%' in the math from being read as URL syntax.
            loadData(Base64.encodeToString(html.toByteArray(), Base64.NO_PADDING), "text/html; charset=UTF-8", "base64")
        } catch (e: Exception) {
        }
    }


    interface OnWebViewClick {
        fun onClicked()
    }
}
