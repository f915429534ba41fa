/*
 * Assigns the vehicle icon view and vehicle number view of a
 * LiveTrackVehicleListAdapter.ViewHolder from a row's root view, and nulls them again on unbind. A
 * second unbind on the same object throws.
 */
package com.taltator.flitrack.vts.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

public class LiveTrackVehicleListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LiveTrackVehicleListAdapter.ViewHolder target;

  public LiveTrackVehicleListAdapter$ViewHolder_ViewBinding(LiveTrackVehicleListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws with the field name if the row lacks the id or holds a view of another type.
    target.imgVehicle = Utils.findRequiredViewAsType(source, R.id.img_vehicle, "field 'imgVehicle'", ImageView.class);
    target.tvVehicleNumber = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_number, "field 'tvVehicleNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    LiveTrackVehicleListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgVehicle = null;
    target.tvVehicleNumber = null;
  }
}
