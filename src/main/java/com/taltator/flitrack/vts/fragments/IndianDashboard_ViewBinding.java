/*
 * Binds IndianDashboard's vgDashboard field: the constructor looks up the required vg_dashboard
 * view in source and assigns it. unbind nulls the field and drops the target, throwing
 * IllegalStateException on a second call.
 */
package com.taltator.flitrack.vts.fragments;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

public class IndianDashboard_ViewBinding implements Unbinder {
  private IndianDashboard target;

  public IndianDashboard_ViewBinding(IndianDashboard target, View source) {
    this.target = target;

    target.vgDashboard = Utils.findRequiredViewAsType(source, R.id.vg_dashboard, "field 'vgDashboard'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    IndianDashboard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgDashboard = null;
  }
}
