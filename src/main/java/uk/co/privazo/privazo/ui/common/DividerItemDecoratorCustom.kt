/*
 * Draws a divider drawable under RecyclerView children, spanning the width inside horizontal
 * padding. Only visible children between the first and last attached view get one.
 */
package uk.co.privazo.privazo.ui.common

import android.graphics.Canvas
import android.graphics.drawable.Drawable

import androidx.recyclerview.widget.RecyclerView

class DividerItemDecoratorCustom (private val mDivider: Drawable) : RecyclerView.ItemDecoration() {

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val dividerLeft = parent.paddingLeft
        val dividerRight = parent.width - parent.paddingRight

        // The first and the last child get no divider
        for (i in 1..parent.childCount - 2) {
            // With three children only index 1 is drawn; with two or fewer the range is empty.
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams

            val dividerTop = child.bottom + params.bottomMargin
            val dividerBottom = dividerTop + mDivider.intrinsicHeight

            mDivider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom)
            mDivider.draw(canvas)
        }
    }
}
