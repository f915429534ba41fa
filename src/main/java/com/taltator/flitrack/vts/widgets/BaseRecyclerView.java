/*
 * Adds no behaviour of its own: both constructors pass straight to RecyclerView, so wherever a
 * layout names this class it acts as a plain RecyclerView.
 */
package com.taltator.flitrack.vts.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** The RecyclerView the layouts name for their lists. */
public class BaseRecyclerView extends RecyclerView {

    public BaseRecyclerView(Context context) {
        super(context);
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
