/*
 * A single row in the port summary list that inflates its own layout into itself and displays one
 * port entry. setTripData fills the port name, the open and close counts with their durations, and
 * an icon chosen by port number through ReportIconProvider.
 */
package com.taltator.flitrack.vts.reports.DigitalPort;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.extra.ReportIconProvider;
import com.taltator.flitrack.vts.model.PortReport;
import com.taltator.tracknsync.vts.R;

public class DigitalPortListView extends LinearLayout {
    private Context context;
    @BindView(R.id.tv_port_name)
    AppCompatTextView tvPortName;
    @BindView(R.id.img_arrow)
    ImageView imgArrow;
    @BindView(R.id.tv_open)
    TextView tvOpen;
    @BindView(R.id.tv_close)
    TextView tvClose;
    @BindView(R.id.tv_open_duration)
    TextView tvOpenDuration;
    @BindView(R.id.tv_close_duration)
    TextView tvCloseDuration;
    @BindView(R.id.iv_port)
    ImageView ivPort;
    private ReportIconProvider iconProvider;

    public DigitalPortListView(Context context) {
        super(context);
        this.context = context;
        // Passing this as root attaches the layout as a child and returns this view, so the bind
        // call below searches the inflated children.
        View view = inflate(context, R.layout.lay_digital_port_summry_item, this);
        iconProvider = new ReportIconProvider(this.context);
        ButterKnife.bind(this, view);
    }

    public void setTripData(PortReport.PortEntry tripData) {
        tvPortName.setText(tripData.getPort());
        // Each label gets its count in brackets: label L with a count of 3 gives "L (3)".
        tvClose.setText(context.getString(R.string.close).concat(" (" + tripData.getNoOfClose() + ")"));
        tvOpen.setText(context.getString(R.string.open).concat(" (" + tripData.getNoOfOpen() + ")"));
        // The icon is chosen by port number, not by port name.
        ivPort.setImageResource(iconProvider.getPortIcon(tripData.getPortNo()));
        tvCloseDuration.setText(tripData.getCloseDuration());
        tvOpenDuration.setText(tripData.getOpenDuration());
    }
}
