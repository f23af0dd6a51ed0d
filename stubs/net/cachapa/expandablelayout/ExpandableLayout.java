/*
 * Stand-in for the ExpandableLayout view library (not served): a frame whose content shows when
 * expanded and takes no height when collapsed. el_expanded sets the start state (collapsed by
 * default); the change is immediate, without the library's animation.
 */
package net.cachapa.expandablelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import uk.co.privazo.privazo.R;

public class ExpandableLayout extends FrameLayout {
  private boolean expanded;

  public ExpandableLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (attrs != null) {
      TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
      expanded = array.getBoolean(R.styleable.ExpandableLayout_el_expanded, false);
      array.recycle();
    }
  }

  public boolean isExpanded() {
    return expanded;
  }

  public void setExpanded(boolean expanded) {
    if (this.expanded != expanded) {
      this.expanded = expanded;
      requestLayout();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (!expanded) {
      setMeasuredDimension(getMeasuredWidth(), 0);
    }
  }
}
