/*
 * Shows TripReport items in the fixed table through TableRecyclerAdapter. Each cell's text is
 * taken from the item's toRow array, each row is titled with the employee name, and no icons or
 * extra cell binding are added.
 */
package com.taltator.flitrack.vts.masteradapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.flitrack.vts.model.TripReport;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.FixTableLayout;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.adapter.TableRecyclerAdapter;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.model.ColumnConfig;

import java.util.ArrayList;

public class PetrolManSummaryTableAdapter extends TableRecyclerAdapter<TripReport> {

    public PetrolManSummaryTableAdapter(FixTableLayout fixTableLayout, ArrayList<ColumnConfig> columns,
                                        ArrayList<ColumnConfig> rows, String rowTitle) {
        super(fixTableLayout, columns, rows, rowTitle);
    }


    @Override
    public Object getSortKey(TripReport item) {
        return null;
    }

    @Override
    public String getCellText(int position, int row) {
        TripReport tripReport = getItem(position);
        // The column index picks an entry of toRow and must be below its length, or an
        // ArrayIndexOutOfBoundsException is thrown.
        return tripReport.toRow()[row];
    }

    @Override
    public String getRowTitle(int position) {
        TripReport tripReport = getItem(position);
        // The employee name is the row title, matching the employee-name title string the report
        // screen passes in.
        return tripReport.getEmployeeName();
    }

    @Override
    public void bindRowCells(int position, ArrayList<TextView> row11, ArrayList<ImageView> rowICons) {

    }

    @Override
    public void bindCell(int position, TextView textView, ImageView imageView, View view) {
    }
}
