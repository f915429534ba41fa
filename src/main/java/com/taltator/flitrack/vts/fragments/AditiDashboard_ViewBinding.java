/*
 * Binds AditiDashboard's vgDashboard field to the required view R.id.vg_dashboard in the given
 * root, and fails if that view is missing or not a ViewGroup. unbind clears the field and drops
 * the target, so a second unbind throws.
 */
package com.taltator.flitrack.vts.fragments;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

public class AditiDashboard_ViewBinding implements Unbinder {
  private AditiDashboard target;

  public AditiDashboard_ViewBinding(AditiDashboard target, View source) {
    this.target = target;

    target.vgDashboard = Utils.findRequiredViewAsType(source, R.id.vg_dashboard, "field 'vgDashboard'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    AditiDashboard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgDashboard = null;
  }
}
