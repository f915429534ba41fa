/*
 * Shows StopRecord items in the fixed table by passing the layout, column configs, row list and
 * title to TableRecyclerAdapter. Each cell's text comes from the item's toRow array, and each row
 * is titled with its stop number.
 */
package com.taltator.flitrack.vts.masteradapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.flitrack.vts.model.StopRecord;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.FixTableLayout;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.adapter.TableRecyclerAdapter;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.model.ColumnConfig;

import java.util.ArrayList;

public class AlertTableAdapter extends TableRecyclerAdapter<StopRecord> {


    public AlertTableAdapter(FixTableLayout fixTableLayout, ArrayList<ColumnConfig> columns, ArrayList<ColumnConfig> rows, String rltitle) {
        super(fixTableLayout, columns, rows, rltitle);
    }

    @Override
    public Object getSortKey(StopRecord item) {
        return null;
    }

    @Override
    public String getCellText(int position, int row) {
        StopRecord tripReport = getItem(position);
        // The second argument indexes toRow, so a value at or past that array's length throws
        // ArrayIndexOutOfBoundsException.
        return tripReport.toRow()[row];
    }

    @Override
    public String getRowTitle(int position) {
        StopRecord tripReport = getItem(position);
        // Concatenating with an empty string turns the value into the title text, so stop number 4
        // is shown as "4".
        return "" + tripReport.getStopNo();
    }

    @Override
    public void bindRowCells(int position, ArrayList<TextView> rowTextViews, ArrayList<ImageView> rowImageViews) {

    }

    @Override
    public void bindCell(int position, TextView view, ImageView icon, View cardView) {
    }
}
