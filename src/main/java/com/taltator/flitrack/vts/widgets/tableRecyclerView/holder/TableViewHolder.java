package com.taltator.flitrack.vts.widgets.tableRecyclerView.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Holder of one body row: a LinearLayout with one cell per column. */
public class TableViewHolder extends RecyclerView.ViewHolder {
    /**
     * The caller fills the row; this class keeps no cell references.
     */
    public TableViewHolder(View itemView) {
        super(itemView);
    }
}
