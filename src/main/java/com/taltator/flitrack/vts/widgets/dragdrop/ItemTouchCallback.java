/*
 * Connects ItemTouchHelper to PortSettingAdapter. Only UP and DOWN drag flags are given and the
 * swipe flags are 0, so swipes never start. Each drag step hands the two adapter positions to
 * moveItem.
 */
package com.taltator.flitrack.vts.widgets.dragdrop;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.taltator.flitrack.vts.adapters.PortSettingAdapter;

/**
 * Lets the port list be reordered by dragging rows up or down; rows cannot be swiped away.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private final PortSettingAdapter adapter;

    public ItemTouchCallback(PortSettingAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        adapter.moveItem(from.getAdapterPosition(), to.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move took place, so the drag continues from the
        // new position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
