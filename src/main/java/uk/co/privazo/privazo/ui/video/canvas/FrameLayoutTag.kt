/*
 * Paints one tag's bar, either as a solid completed colour or as one yellow block per activity
 * spanning its start to end percent of the view width. The owner pushes state through
 * onDrawCompletedTag and onDrawTagActivity, and each of these invalidates so that onDraw repaints.
 * Any touch-down is reported to onTagVideoListener.
 */
package uk.co.privazo.privazo.ui.video.canvas

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.video.ITagActivity

class FrameLayoutTag(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), View.OnTouchListener {
    var onTagVideoListener: OnTagVideoListener? = null
    private lateinit var mPaintProgress: Paint
    private var mITagActivities: List<ITagActivity> = ArrayList()
    private var mIsCompletedTag: Boolean = false

    private var mRect: Rect = Rect(0, 0, 0, 0)

    init {
        setOnTouchListener(this)

        init()
    }

    fun onDrawTagActivity(tagActivities: List<ITagActivity>?) {
        tagActivities?.apply {
            // A null list keeps the previously set activities and skips the redraw.
            mITagActivities = this

            invalidate()
        }
    }

    fun onDrawCompletedTag(isCompletedTag: Boolean) {
        mIsCompletedTag = isCompletedTag

        invalidate()
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // Reports 0 wherever the touch landed, and returning true consumes the gesture.
                onTagVideoListener?.onPercentClicked(0f)
                return true
            }
        }
        return false
    }

    private fun init() {
        mPaintProgress = Paint().apply {
            color = ContextCompat.getColor(context, R.color.colorYellowSquash)
            style = Paint.Style.FILL
        }
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The completed state hides all activity blocks.
        if (mIsCompletedTag) {
            canvas.drawColor(ContextCompat.getColor(context, R.color.colorKermitGreen))
        } else {
            mITagActivities.forEach {
                //colorYellowSquash
                mRect.left = getTargetPositionX(it.getTagStartPercent(), width)
                mRect.right = getTargetPositionX(it.getTagEndPercent(), width)
                mRect.top = 0
                mRect.bottom = height

                canvas.drawRect(mRect, mPaintProgress)
            }
        }
    }

    fun getTargetPositionX(percentTarget: Double, w: Int): Int {
        // Maps a 0 to 100 percent to pixels and truncates; for example, 25 on a 400px view gives
        // 100.
        return (percentTarget / 100 * w).toInt()
    }

    interface OnTagVideoListener {
        fun onPercentClicked(percent: Float)
    }
}
