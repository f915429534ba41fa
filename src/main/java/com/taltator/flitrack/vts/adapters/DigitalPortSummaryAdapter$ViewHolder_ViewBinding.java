/*
 * Looks up a summary row's vehicle number text and its container for port entries by id, stores
 * them in the holder, and clears them on unbind. Unbinding twice throws IllegalStateException
 * because the first call nulls target.
 */
package com.taltator.flitrack.vts.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

public class DigitalPortSummaryAdapter$ViewHolder_ViewBinding implements Unbinder {
    private DigitalPortSummaryAdapter.ViewHolder target;

    public DigitalPortSummaryAdapter$ViewHolder_ViewBinding(DigitalPortSummaryAdapter.ViewHolder target, View source) {
        this.target = target;

        target.tvVehicleNo = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_no, "field 'tvVehicleNo'", TextView.class);
        // panelTripView must be a LinearLayout in the layout, since the lookup checks the view's
        // type.
        target.panelTripView = Utils.findRequiredViewAsType(source, R.id.panel_trip_view, "field 'panelTripView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        DigitalPortSummaryAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvVehicleNo = null;
        target.panelTripView = null;
    }
}
