/*
 * Builds a header bar by inflating its layout into itself and filling the title, back icon and
 * back-button visibility from XML attributes at construction. Callers may later replace the title
 * and register a listener, which clicks on the back container are forwarded to.
 */
package uk.co.privazo.privazo.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import uk.co.privazo.privazo.R

class ViewHeader(context: Context, attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {

    private lateinit var mTvTitle: TextView
    private var isShowIcon = true
    private var onBackClick: OnBackClickListener? = null
    private var mIcon = 0

    init {
        // Without attributes the title stays null and mIcon keeps 0. With attributes, the icon
        // defaults to the left-arrow drawable and the back button defaults to shown.
        val title = if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.HeaderView)
            val valueTitle = array.getString(R.styleable.HeaderView_headerTitle)
            isShowIcon = array.getBoolean(R.styleable.HeaderView_headerShowIcon, true)
            mIcon = array.getResourceId(R.styleable.HeaderView_headerIcon, R.drawable.ic_keyboard_arrow_left)
            array.recycle()
            valueTitle
        } else null
        // Inflation must come before every findViewById below, because the title and back views
        // come from this layout.
        View.inflate(context, R.layout.view_header, this)
        mTvTitle = findViewById(R.id.tvTitle)
        mTvTitle.text = title
        findViewById<ImageView>(R.id.imgBack).setImageResource(mIcon)

        if (!isShowIcon) {
            // INVISIBLE keeps the back area's space in the layout, and disabling it stops it from
            // taking clicks.
            findViewById<FrameLayout>(R.id.frBack).visibility = View.INVISIBLE
            findViewById<FrameLayout>(R.id.frBack).isEnabled = false
        } else {
            findViewById<FrameLayout>(R.id.frBack).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.frBack).isEnabled = true
        }
        // A click does nothing until setOnBackClick has stored a listener.
        findViewById<FrameLayout>(R.id.frBack).setOnClickListener { onBackClick?.onBackClick() }
    }

    fun setTitle(title: String?) {
        // A null title clears the text.
        mTvTitle.text = title ?: ""
    }

    fun setOnBackClick(onBackClick: OnBackClickListener) {
        this.onBackClick = onBackClick
    }

    fun interface OnBackClickListener {
        fun onBackClick()
    }
}
