package uk.co.privazo.privazo.ui.common

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * An [RecyclerView.ItemDecoration] that applies spacing to [RecyclerView] children,
 * depending on the display mode:
 * <ul>
 * <li>`0` (horizontal list): spacing on the left of each item and on the right of the last one;
 * top and bottom spacing when start/end offsets are enabled.</li>
 * <li>`1` (vertical list): left and right spacing when start/end offsets are enabled; top spacing
 * and bottom spacing for the last item, or only top spacing between items when top/bottom offsets are disabled.</li>
 * <li>`2` (grid): spacing on the left, right and bottom of each item and on the top of the first one.</li>
 * <li>`3` (staggered grid): half the spacing around each item and as padding of the [RecyclerView].</li>
 * </ul>
 * If the display mode is `-1` it is resolved from the layout manager set on the [RecyclerView].
 */
class EqualSpacingItemDecoration(
        private val mSpacing: Int,
        private var mDisplayMode: Int = -1,
        private var offsetStartEnd: Boolean = true,
        private var offsetTopBottom: Boolean = true) : RecyclerView.ItemDecoration() {

    fun setOffsetStartEnd(offsetStartEnd: Boolean) {
        this.offsetStartEnd = offsetStartEnd
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager
        val viewHolder = parent.getChildViewHolder(view)
        // This can be NO_POSITION while an item is being removed. It then matches neither 0 nor
        // itemCount - 1, so it gets the between-items spacing.
        val pos = viewHolder.adapterPosition
        val itemCount = state.itemCount

        // Resolved once and cached. A later change of layout manager keeps the first mode.
        if (mDisplayMode == -1) {
            mDisplayMode = resolveDisplayMode(layoutManager)
        }
        when (mDisplayMode) {
            // horizontal list
            0 -> {
                outRect.left = mSpacing
                // Only the last item gets right spacing, so every gap is mSpacing. With 8 and
                // three items: 8|a|8|b|8|c|8.
                outRect.right = if (pos == itemCount - 1) mSpacing else 0
                if (offsetStartEnd) {
                    outRect.top = mSpacing
                    outRect.bottom = mSpacing
                }
            }
            // vertical list
            1 -> {
                if (offsetStartEnd) {
                    outRect.left = mSpacing
                    outRect.right = mSpacing
                }
                if (offsetTopBottom) {
                    outRect.top = mSpacing
                    outRect.bottom = if (pos == itemCount - 1) mSpacing else 0
                } else {
                    // Spacing then appears only between items, and the first item sits flush at
                    // the top.
                    outRect.top = if (pos == 0) 0 else mSpacing
                    outRect.bottom = 0
                }
            }
            // grid
            2 -> {
                outRect.left = mSpacing
                outRect.right = mSpacing
                outRect.bottom = mSpacing
                // Uses layout position, where the list modes use adapter position.
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = mSpacing
                } else {
                    outRect.top = 0
                }
            }
            // staggered grid
            3 -> {
                // Half on every side of each item plus half as padding gives full spacing
                // everywhere. 16 gives 8 + 8 between items and 8 + 8 at the edges. Integer
                // division means an odd 15 yields 14.
                val innerMargin = mSpacing / 2
                // Padding is reset only when it differs, not on every pass. clipToPadding false
                // lets items scroll through the padding.
                if (parent.paddingLeft != innerMargin) {
                    parent.setPadding(innerMargin, innerMargin, innerMargin, innerMargin)
                    parent.clipToPadding = false
                }
                outRect.top = innerMargin
                outRect.bottom = innerMargin
                outRect.left = innerMargin
                outRect.right = innerMargin
            }
            else -> {
            }
        }
    }

    private fun resolveDisplayMode(layoutManager: RecyclerView.LayoutManager?): Int {
        if (layoutManager is GridLayoutManager) return 2
        // Grid types are checked first because they scroll too. Anything else is 0 if it scrolls
        // horizontally, otherwise 1.
        return if (layoutManager is StaggeredGridLayoutManager) 3 else if (!layoutManager!!.canScrollHorizontally()) 1 else 0
    }
}
