/*
 * Fills the fragment's @BindView fields from the inflated layout and clears them again on unbind.
 */
package com.taltator.flitrack.vts.fragments;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

public class WeaponTracking_ViewBinding implements Unbinder {
  private WeaponTracking target;

  /**
   * findRequiredViewAsType throws if a view id is missing or has the wrong type; the message
   * string names the field in that error.
   */
  public WeaponTracking_ViewBinding(WeaponTracking target, View source) {
    this.target = target;
    target.viewToolTip = Utils.findRequiredViewAsType(source, R.id.tooltip_weapon, "field 'viewToolTip'", ViewGroup.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
    target.tvStandBy = Utils.findRequiredViewAsType(source, R.id.tv_stand_by, "field 'tvStandBy'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.fabSoldier = Utils.findRequiredViewAsType(source, R.id.fab_soldier, "field 'fabSoldier'", FloatingActionButton.class);
    target.fabPlayBack = Utils.findRequiredViewAsType(source, R.id.fab_play_back, "field 'fabPlayBack'", FloatingActionButton.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  /**
   * target is nulled first, so a second call fails with IllegalStateException. Nulling each field
   * drops the fragment's references to the old views.
   */
  @Override
  public void unbind() {
    WeaponTracking target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.viewToolTip = null;
    target.tvDuration = null;
    target.tvDistance = null;
    target.tvSpeed = null;
    target.tvStandBy = null;
    target.tvLocation = null;
    target.fabSoldier = null;
    target.fabPlayBack = null;
    target.progressBar = null;
  }
}
