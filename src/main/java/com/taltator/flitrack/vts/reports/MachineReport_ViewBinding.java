/*
 * ButterKnife binding for MachineReport: the constructor finds the list and no-data views in the
 * inflated layout and assigns them to the fragment, and unbind nulls both fields.
 */
package com.taltator.flitrack.vts.reports;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.taltator.tracknsync.vts.R;

public class MachineReport_ViewBinding implements Unbinder {
  private MachineReport target;

  public MachineReport_ViewBinding(MachineReport target, View source) {
    this.target = target;

    target.rvMachine = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rvMachine, "field 'rvMachine'", RecyclerView.class);
    target.tvNoData = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txtNoData, "field 'tvNoData'", TextView.class);
  }

  @Override
  public void unbind() {
    MachineReport target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMachine = null;
    target.tvNoData = null;
  }
}
