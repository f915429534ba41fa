/*
 * Fills the six text views of a MachineAdapter.VHolder from a row's root view: idle, inactive,
 * working and machine hours, vehicle number and date. It clears them again when unbind is called.
 * Each field is paired with the same id that the holder's annotation names.
 */
package com.taltator.flitrack.vts.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

public class MachineAdapter$VHolder_ViewBinding implements Unbinder {
  private MachineAdapter.VHolder target;

  public MachineAdapter$VHolder_ViewBinding(MachineAdapter.VHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the inflated row lacks the id or the view is not a
    // TextView.
    target.tvIdleHour = Utils.findRequiredViewAsType(source, R.id.tv_idle_value, "field 'tvIdleHour'", TextView.class);
    target.tvInactiveHour = Utils.findRequiredViewAsType(source, R.id.tv_inactive_value, "field 'tvInactiveHour'", TextView.class);
    target.tvWorkingHour = Utils.findRequiredViewAsType(source, R.id.tv_working_hr_value, "field 'tvWorkingHour'", TextView.class);
    target.tvMachineHour = Utils.findRequiredViewAsType(source, R.id.tv_machine_value, "field 'tvMachineHour'", TextView.class);
    target.tvVehicleNo = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_no, "field 'tvVehicleNo'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date_machine, "field 'tvDate'", TextView.class);
  }

  @Override
  public void unbind() {
    MachineAdapter.VHolder target = this.target;
    // Clearing target first makes a repeated unbind throw rather than null the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvIdleHour = null;
    target.tvInactiveHour = null;
    target.tvWorkingHour = null;
    target.tvMachineHour = null;
    target.tvVehicleNo = null;
    target.tvDate = null;
  }
}
