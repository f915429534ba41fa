package com.taltator.flitrack.vts.widgets.tableRecyclerView.listener;

import android.view.View;

/** Taps on a table: a header cell (sort by column) or a row of the fixed first column. */
public interface CellClickListener<T> {
    void onCellAction(int column, String title, View view);

    /**
     * Does nothing by default, so a listener only for header taps may leave it out.
     */
    default void onItemClick(int position, T item) {
    }

    default void onCellChanged(int position, Object item) {
    }

    /** The adapter reports a row tap under this name; implementers handle it as onItemClick. */
    default void onRowClick(int position, T item) {
        onItemClick(position, item);
    }
}
