/*
 * Connects MarutiDashboard to its inflated layout. The constructor finds each required view by id
 * in the source hierarchy and assigns it to the fragment's package-visible field. unbind nulls
 * those same fields and can run only once. It holds no click listeners, because the fragment
 * registers its own in onCreateView.
 */
package com.taltator.flitrack.vts.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

public class MarutiDashboard_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value marks the bindings as already cleared.
   */
  private MarutiDashboard target;

  /**
   * Each lookup throws, with the quoted field description in its message, if the id is absent from
   * source or the view is not of the requested type. The layout must therefore contain all 21 ids
   * with these types, or binding fails in onCreateView.
   */
  public MarutiDashboard_ViewBinding(MarutiDashboard target, View source) {
    this.target = target;

    target.tvRunningVehicleCount = Utils.findRequiredViewAsType(source, R.id.tv_running_vehicle_count, "field 'tvRunningVehicleCount'", TextView.class);
    target.tvRunningVehicleRatio = Utils.findRequiredViewAsType(source, R.id.tv_running_vehicle_ratio, "field 'tvRunningVehicleRatio'", TextView.class);
    target.tvIdleVehicleCount = Utils.findRequiredViewAsType(source, R.id.tv_idle_vehicle_count, "field 'tvIdleVehicleCount'", TextView.class);
    target.tvIdleVehicleRatio = Utils.findRequiredViewAsType(source, R.id.tv_idle_vehicle_ratio, "field 'tvIdleVehicleRatio'", TextView.class);
    target.tvStopVehicleCount = Utils.findRequiredViewAsType(source, R.id.tv_stop_vehicle_count, "field 'tvStopVehicleCount'", TextView.class);
    target.tvStopVehicleRatio = Utils.findRequiredViewAsType(source, R.id.tv_stop_vehicle_ratio, "field 'tvStopVehicleRatio'", TextView.class);
    target.tvInactiveVehicleCount = Utils.findRequiredViewAsType(source, R.id.tv_inactive_vehicle_count, "field 'tvInactiveVehicleCount'", TextView.class);
    target.tvInactiveVehicleRatio = Utils.findRequiredViewAsType(source, R.id.tv_inactive_vehicle_ratio, "field 'tvInactiveVehicleRatio'", TextView.class);
    target.tvNoDataVehicleCount = Utils.findRequiredViewAsType(source, R.id.tv_no_data_vehicle_count, "field 'tvNoDataVehicleCount'", TextView.class);
    target.tvNoDataVehicleRatio = Utils.findRequiredViewAsType(source, R.id.tv_no_data_vehicle_ratio, "field 'tvNoDataVehicleRatio'", TextView.class);
    target.tvAllVehicleCount = Utils.findRequiredViewAsType(source, R.id.tv_all_vehicle_count, "field 'tvAllVehicleCount'", TextView.class);
    target.tvAllVehicleRatio = Utils.findRequiredViewAsType(source, R.id.tv_all_vehicle_ratio, "field 'tvAllVehicleRatio'", TextView.class);
    target.tvAlertCount = Utils.findRequiredViewAsType(source, R.id.tv_alert_count, "field 'tvAlertCount'", TextView.class);
    target.panelRunning = Utils.findRequiredViewAsType(source, R.id.panel_running, "field 'panelRunning'", ViewGroup.class);
    target.panelIdle = Utils.findRequiredViewAsType(source, R.id.panel_idle, "field 'panelIdle'", ViewGroup.class);
    target.panelStop = Utils.findRequiredViewAsType(source, R.id.panel_stop, "field 'panelStop'", ViewGroup.class);
    target.panelInactive = Utils.findRequiredViewAsType(source, R.id.panel_inactive, "field 'panelInactive'", ViewGroup.class);
    target.panelNoData = Utils.findRequiredViewAsType(source, R.id.panel_no_data, "field 'panelNoData'", ViewGroup.class);
    target.panelAlert = Utils.findRequiredViewAsType(source, R.id.panel_alert, "field 'panelAlert'", ViewGroup.class);
    target.panelAll = Utils.findRequiredViewAsType(source, R.id.panel_all, "field 'panelAll'", ViewGroup.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    // A local copy is taken so the fragment's fields can still be cleared after this.target is set
    // to null. Clearing this.target first makes any later unbind call throw instead of repeating
    // the work.
    MarutiDashboard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the destroyed view hierarchy be collected while the fragment
    // instance itself lives on, for example on the back stack.
    target.tvRunningVehicleCount = null;
    target.tvRunningVehicleRatio = null;
    target.tvIdleVehicleCount = null;
    target.tvIdleVehicleRatio = null;
    target.tvStopVehicleCount = null;
    target.tvStopVehicleRatio = null;
    target.tvInactiveVehicleCount = null;
    target.tvInactiveVehicleRatio = null;
    target.tvNoDataVehicleCount = null;
    target.tvNoDataVehicleRatio = null;
    target.tvAllVehicleCount = null;
    target.tvAllVehicleRatio = null;
    target.tvAlertCount = null;
    target.panelRunning = null;
    target.panelIdle = null;
    target.panelStop = null;
    target.panelInactive = null;
    target.panelNoData = null;
    target.panelAlert = null;
    target.panelAll = null;
    target.swipeRefresh = null;
  }
}
