/*
 * Passes every scroll change, after HorizontalScrollView has handled it, to one optional
 * ScrollListener. The view passes itself along, so a shared listener can tell apart the scroll
 * views that report to it.
 */
package com.taltator.flitrack.vts.widgets.tableRecyclerView.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.taltator.flitrack.vts.widgets.tableRecyclerView.listener.ScrollListener;

/** HorizontalScrollView that reports its scroll changes, so the table keeps its rows aligned. */
public class ObservableScrollView extends HorizontalScrollView {
    private ScrollListener scrollListener;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollChangeListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The superclass runs first, so the view has already moved when the listener reacts. With
        // no listener set, scrolling still works but nothing is reported.
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollListener != null)
            scrollListener.onScrollChanged(this, x, y, oldX, oldY);
    }
}
