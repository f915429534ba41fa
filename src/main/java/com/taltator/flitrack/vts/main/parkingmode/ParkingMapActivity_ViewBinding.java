/*
 * Binding class for ParkingMapActivity. It looks up the rvObject and toolbar views by id in the
 * source view, assigns them to the activity's fields, and nulls them again on unbind.
 */
package com.taltator.flitrack.vts.main.parkingmode;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

public class ParkingMapActivity_ViewBinding implements Unbinder {
  private ParkingMapActivity target;

  public ParkingMapActivity_ViewBinding(ParkingMapActivity target, View source) {
    this.target = target;

    target.rvObject = Utils.findRequiredViewAsType(source, R.id.rv_object, "field 'rvObject'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ParkingMapActivity target = this.target;
    // A second unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvObject = null;
    target.toolbar = null;
  }
}
