/*
 * Fills the eleven view fields of a GpsDeviceOverviewAdapter child holder, the edit button and ten
 * detail labels, from views looked up by id in one child row, and releases them on unbind.
 */
package com.taltator.flitrack.vts.adapters;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

public class GpsDeviceOverviewAdapter$MyChildViewHolder_ViewBinding implements Unbinder {
    private GpsDeviceOverviewAdapter.MyChildViewHolder target;

    /**
     * Every lookup is required: a missing id or a view of another class throws at once with the
     * field name in the message, so the child layout must carry each id listed here.
     */
    public GpsDeviceOverviewAdapter$MyChildViewHolder_ViewBinding(GpsDeviceOverviewAdapter.MyChildViewHolder target, View source) {
        this.target = target;

        target.fabEdit = Utils.findRequiredViewAsType(source, R.id.fab_edit, "field 'fabEdit'", FloatingActionButton.class);
        target.tvVehicleNumber = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_number, "field 'tvVehicleNumber'", TextView.class);
        target.tvVehicleName = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_name, "field 'tvVehicleName'", TextView.class);
        target.tvSimNumber = Utils.findRequiredViewAsType(source, R.id.tv_sim_number, "field 'tvSimNumber'", TextView.class);
        target.tvCreatedDate = Utils.findRequiredViewAsType(source, R.id.tv_created_date, "field 'tvCreatedDate'", TextView.class);
        target.tvActivateDate = Utils.findRequiredViewAsType(source, R.id.tv_activation_date, "field 'tvActivateDate'", TextView.class);
        target.tvTotalPort = Utils.findRequiredViewAsType(source, R.id.tv_total_port, "field 'tvTotalPort'", TextView.class);
        target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
        target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
        target.tvDeviceModel = Utils.findRequiredViewAsType(source, R.id.tv_device_model, "field 'tvDeviceModel'", TextView.class);
        target.tvImeiNumber = Utils.findRequiredViewAsType(source, R.id.tv_imei_number, "field 'tvImeiNumber'", TextView.class);
    }

    @Override
    public void unbind() {
        // Runs at most once per binding: the first call nulls target and all eleven fields,
        // dropping the holder's view references, and any later call finds target null and throws
        // IllegalStateException.
        GpsDeviceOverviewAdapter.MyChildViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fabEdit = null;
        target.tvVehicleNumber = null;
        target.tvVehicleName = null;
        target.tvSimNumber = null;
        target.tvCreatedDate = null;
        target.tvActivateDate = null;
        target.tvTotalPort = null;
        target.tvCompany = null;
        target.tvLocation = null;
        target.tvDeviceModel = null;
        target.tvImeiNumber = null;
    }
}
