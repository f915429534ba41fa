/*
 * Binds the views of the EasySecureDashboard fragment's layout to that fragment's fields, and
 * releases them again. The constructor looks up each view by id inside the inflated root and
 * assigns it to the matching field. unbind() later sets every one of those fields back to null.
 * The fragment must call unbind() once, after its view is destroyed, and must not use any of the
 * fields after that.
 */
package com.taltator.flitrack.vts.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

public class EasySecureDashboard_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which is how a second unbind() call is detected.
   */
  private EasySecureDashboard target;

  public EasySecureDashboard_ViewBinding(EasySecureDashboard target, View source) {
    this.target = target;

    // findRequiredView throws IllegalStateException when the id is missing from the layout, so a
    // layout without any of these ids fails here. The quoted string names the field in that error
    // message. The AsType variants further down also throw if the view is of a different class.
    target.panelRunning = Utils.findRequiredView(source, R.id.panel_running, "field 'panelRunning'");
    target.panelStop = Utils.findRequiredView(source, R.id.panel_stop, "field 'panelStop'");
    target.panelIdle = Utils.findRequiredView(source, R.id.panel_idle, "field 'panelIdle'");
    target.panelInactive = Utils.findRequiredView(source, R.id.panel_inactive, "field 'panelInactive'");
    target.panelNoData = Utils.findRequiredView(source, R.id.panel_no_data, "field 'panelNoData'");
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
    target.panelMain = Utils.findRequiredView(source, R.id.panel_main, "field 'panelMain'");
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.ivTotal = Utils.findRequiredViewAsType(source, R.id.iv_total, "field 'ivTotal'", AppCompatImageView.class);
    target.ivAlert = Utils.findRequiredViewAsType(source, R.id.iv_alert, "field 'ivAlert'", ImageView.class);
    target.tvAlertCount = Utils.findRequiredViewAsType(source, R.id.tv_alert_count, "field 'tvAlertCount'", TextView.class);
    target.ivHandStop = Utils.findRequiredViewAsType(source, R.id.iv_hand_stop, "field 'ivHandStop'", AppCompatImageView.class);
    target.ivHandIdle = Utils.findRequiredViewAsType(source, R.id.iv_hand_idle, "field 'ivHandIdle'", AppCompatImageView.class);
    target.ivHandNoData = Utils.findRequiredViewAsType(source, R.id.iv_hand_no_data, "field 'ivHandNoData'", AppCompatImageView.class);
    target.ivHandInactive = Utils.findRequiredViewAsType(source, R.id.iv_hand_inactive, "field 'ivHandInactive'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    EasySecureDashboard target = this.target;
    // Clearing target before the field resets means a repeated unbind() throws instead of silently
    // doing nothing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.panelRunning = null;
    target.panelStop = null;
    target.panelIdle = null;
    target.panelInactive = null;
    target.panelNoData = null;
    target.tvTotal = null;
    target.panelMain = null;
    target.swipeRefresh = null;
    target.ivTotal = null;
    target.ivAlert = null;
    target.tvAlertCount = null;
    target.ivHandStop = null;
    target.ivHandIdle = null;
    target.ivHandNoData = null;
    target.ivHandInactive = null;
  }
}
