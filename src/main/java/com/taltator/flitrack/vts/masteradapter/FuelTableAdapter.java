/*
 * Shows DailyTemperatureReport items in the fixed table through TableRecyclerAdapter. Each cell is
 * read from the item's toRow array and each row is titled with the item's date string, with no
 * icons or extra cell styling.
 */
package com.taltator.flitrack.vts.masteradapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.flitrack.vts.model.DailyTemperatureReport;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.FixTableLayout;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.adapter.TableRecyclerAdapter;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.model.ColumnConfig;

import java.util.ArrayList;

public class FuelTableAdapter extends TableRecyclerAdapter<DailyTemperatureReport> {

    public FuelTableAdapter(FixTableLayout fixTableLayout, ArrayList<ColumnConfig> columns, ArrayList<ColumnConfig> rows, String rltitle) {
        super(fixTableLayout, columns, rows, rltitle);
    }

    @Override
    public Object getSortKey(DailyTemperatureReport item) {
        return null;
    }

    @Override
    public String getCellText(int position, int row) {

        DailyTemperatureReport item = getItem(position);
        // The column index selects one entry of toRow, so it has to be less than the array's
        // length or an ArrayIndexOutOfBoundsException is thrown.
        return item.toRow()[row];

    }

    @Override
    public String getRowTitle(int position) {
        DailyTemperatureReport item = getItem(position);
        // The string from getDate is used as it is, with no reformatting here.
        return item.getDate();
    }

    @Override
    public void bindRowCells(int position, ArrayList<TextView> rowTextViews, ArrayList<ImageView> rowImageViews) {

    }

    @Override
    public void bindCell(int position, TextView view, ImageView icon, View cardView) {


    }

}
