package com.taltator.flitrack.vts.widgets.tableRecyclerView.listener;

import android.view.View;

/** Horizontal scroll of one of the table's scroll views. */
public interface ScrollListener {
    /**
     * view tells which scroll view moved, so one listener can scroll the others to match.
     */
    void onScrollChanged(View view, int x, int y, int oldX, int oldY);
}
