/*
 * A ProgressBar that stores max and progress scaled by 1000, so that upProgress can animate
 * smoothly between whole steps.
 */
package uk.co.privazo.privazo.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

class MyProgressBar(context: Context, attrs: AttributeSet) : ProgressBar(context, attrs) {
    override fun setMax(max: Int) {
        super.setMax(max * 1000)
    }

    /**
     * With setMax(10) the real max is 10000, and upProgress(3) animates from the current value to
     * 3000 over 400 ms.
     */
    fun upProgress(newProgress: Int) {
        val animator = ObjectAnimator.ofInt(
            this,
            "progress",
            progress,
            newProgress * 1000
        )
        animator.duration = 400
        animator.start()
    }

    fun reset(){
        progress = 0
    }
}
