package com.taltator.flitrack.vts.widgets.tableRecyclerView.listener;

import android.support.v4.widget.SwipeRefreshLayout;

/** Pull-to-refresh on the table body. */
public interface RefreshListener {
    /**
     * Receives the layout, so the listener can stop the spinner when loading ends.
     */
    void onRefresh(SwipeRefreshLayout refreshLayout);
}
