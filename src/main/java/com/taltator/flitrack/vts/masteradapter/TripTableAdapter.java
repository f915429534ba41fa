/*
 * Shows RouteReport items in the fixed table through TableRecyclerAdapter. Each cell is filled
 * from the item's toRow array and each row is titled with the employee name, with no icons or
 * extra cell binding.
 */
package com.taltator.flitrack.vts.masteradapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.flitrack.vts.model.RouteReport;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.FixTableLayout;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.adapter.TableRecyclerAdapter;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.model.ColumnConfig;

import java.util.ArrayList;

public class TripTableAdapter extends TableRecyclerAdapter<RouteReport> {


    public TripTableAdapter(FixTableLayout fixTableLayout, ArrayList<ColumnConfig> columns, ArrayList<ColumnConfig> rows, String rltitle) {
        super(fixTableLayout, columns, rows, rltitle);
    }


    @Override
    public Object getSortKey(RouteReport item) {
        return null;
    }

    @Override
    public String getCellText(int position, int row) {
        RouteReport tripReport = getItem(position);
        // The column index selects one entry of toRow, so it must be less than that array's
        // length.
        return tripReport.toRow()[row];
    }

    @Override
    public String getRowTitle(int position) {
        RouteReport tripReport = getItem(position);
        // The employee name is used unchanged as the row title.
        return tripReport.getEmployeeName();
    }

    @Override
    public void bindRowCells(int position, ArrayList<TextView> rowTextViews, ArrayList<ImageView> rowImageViews) {

    }

    @Override
    public void bindCell(int position, TextView view, ImageView icon, View cardView) {
    }
}
