package uk.co.privazo.privazo.ui.main

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

// Pages are switched only from code: swiping is disabled and page changes are not animated.
class MainViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    /**
     * Every one-argument page change is sent to the non-animated overload, so tabs never slide
     * into view.
     */
    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, false)
    }

    /**
     * Always declining touch events keeps drags from reaching ViewPager's swipe handling.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }
}
