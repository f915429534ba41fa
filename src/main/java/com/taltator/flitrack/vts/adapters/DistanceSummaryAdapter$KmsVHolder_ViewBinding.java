/*
 * Connects a KmsVHolder's image, vehicle-number and distance fields to views found by id in one
 * row view, and releases them again on unbind.
 */
package com.taltator.flitrack.vts.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

public class DistanceSummaryAdapter$KmsVHolder_ViewBinding implements Unbinder {
    private DistanceSummaryAdapter.KmsVHolder target;

    /**
     * Each lookup throws if source lacks the id or holds a view of another class, so the row
     * layout must contain all three ids.
     */
    public DistanceSummaryAdapter$KmsVHolder_ViewBinding(DistanceSummaryAdapter.KmsVHolder target, View source) {
        this.target = target;

        target.imgVehicle = Utils.findRequiredViewAsType(source, R.id.img_vehicle, "field 'imgVehicle'", ImageView.class);
        target.tvVehicleNo = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_no, "field 'tvVehicleNo'", TextView.class);
        target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    }

    @Override
    public void unbind() {
        // Works once: the first call nulls target and the fields, and any later call finds target
        // null and throws.
        DistanceSummaryAdapter.KmsVHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgVehicle = null;
        target.tvVehicleNo = null;
        target.tvDistance = null;
    }
}
