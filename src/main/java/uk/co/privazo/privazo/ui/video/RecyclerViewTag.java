/*
 * RecyclerView subclass adding only the constructor that layout inflation uses with XML
 * attributes.
 */
package uk.co.privazo.privazo.ui.video;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewTag extends RecyclerView {

    public RecyclerViewTag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
