/*
 * Shows TemperatureReading items in the fixed table through TableRecyclerAdapter, with cell text
 * taken from each item's toRow array and rows titled by the formatted time. For each row,
 * bindRowCells asks ReportIconProvider for the icon that matches the AC status and the one that
 * matches the ignition status. It then hands each icon, with its image and text views, to
 * showIcon.
 */
package com.taltator.flitrack.vts.masteradapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.flitrack.vts.extra.ReportIconProvider;
import com.taltator.flitrack.vts.model.TemperatureReading;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.FixTableLayout;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.adapter.TableRecyclerAdapter;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.model.ColumnConfig;

import java.util.ArrayList;

public class IgnitionTableAdapter extends TableRecyclerAdapter<TemperatureReading> {

    private ReportIconProvider statusFormatter;

    public IgnitionTableAdapter(FixTableLayout fixTableLayout, ArrayList<ColumnConfig> columns, ArrayList<ColumnConfig> rows, String title) {
        super(fixTableLayout, columns, rows, title);
        // One icon provider is built per adapter from the table layout's context and reused for
        // every row.
        statusFormatter = new ReportIconProvider(fixTableLayout.getContext());
    }

    @Override
    public Object getSortKey(TemperatureReading item) {
        return null;
    }

    @Override
    public String getCellText(int position, int row) {
        TemperatureReading item = getItem(position);
        return item.toRow()[row];
    }

    @Override
    public String getRowTitle(int position) {
        TemperatureReading item = getItem(position);
        return item.getFormattedTime();
    }

    @Override
    public void bindRowCells(int position, ArrayList<TextView> rowTextViews, ArrayList<ImageView> rowImageViews) {
        TemperatureReading temperatureReading = getItem(position);

        // The AC and ignition views sit at index 2 and 3 of both lists, so each list needs at
        // least four entries or get throws IndexOutOfBoundsException.
        TextView ac = rowTextViews.get(2);
        TextView ig = rowTextViews.get(3);

        ImageView acImage = rowImageViews.get(2);
        ImageView igImage = rowImageViews.get(3);

        int acIconResource = statusFormatter.getPortIconResource("ac", temperatureReading.getAcStatus());
        showIcon(acIconResource, acImage, ac);
        int ignitionIconResource = statusFormatter.getPortIconResource("ignition", temperatureReading.getIgnitionStatus());
        showIcon(ignitionIconResource, igImage, ig);
    }

    @Override
    public void bindCell(int position, TextView view, ImageView icon, View cardView) {
    }
}
