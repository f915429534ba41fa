package com.taltator.flitrack.vts.widgets.dragdrop;

import android.support.v7.widget.RecyclerView;

/**
 * Told when a row's drag handle is pressed, so the owner can start the ItemTouchHelper drag.
 */
public interface DragStartListener {
    /**
     * Passed the row whose handle was pressed, for ItemTouchHelper.startDrag.
     */
    void startDrag(RecyclerView.ViewHolder viewHolder);
}
