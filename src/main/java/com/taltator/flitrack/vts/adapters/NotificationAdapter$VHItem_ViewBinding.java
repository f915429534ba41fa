/*
 * Binds the ten views of a NotificationAdapter.VHItem row by id from the row's root view and nulls
 * them on unbind. The views are the header, alert type, vehicle number, comment, time and date
 * texts, two delete icons, and the top and bottom panels. The constructor finishes every lookup
 * before returning, so a holder either has all fields set or its construction fails.
 */
package com.taltator.flitrack.vts.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

public class NotificationAdapter$VHItem_ViewBinding implements Unbinder {
  private NotificationAdapter.VHItem target;

  public NotificationAdapter$VHItem_ViewBinding(NotificationAdapter.VHItem target, View source) {
    this.target = target;

    // Each required lookup throws with the field name when the id is missing or the view is of
    // another type. A layout that lacks any of these views therefore fails when the holder is
    // created.
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tvHeader'", TextView.class);
    target.tvAlertType = Utils.findRequiredViewAsType(source, R.id.tv_alert_type, "field 'tvAlertType'", TextView.class);
    target.tvVehicleNo = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_no, "field 'tvVehicleNo'", TextView.class);
    target.imgDelete = Utils.findRequiredViewAsType(source, R.id.img_delete, "field 'imgDelete'", ImageView.class);
    target.imgDeleteOld = Utils.findRequiredViewAsType(source, R.id.img_delete_old, "field 'imgDeleteOld'", ImageView.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_cmt, "field 'tvComment'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    // The panels are typed as ViewGroup, so any layout container with these ids satisfies the
    // lookup.
    target.panelTop = Utils.findRequiredViewAsType(source, R.id.panel_top, "field 'panelTop'", ViewGroup.class);
    target.panelBottom = Utils.findRequiredViewAsType(source, R.id.panel_bottom, "field 'panelBottom'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    NotificationAdapter.VHItem target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeader = null;
    target.tvAlertType = null;
    target.tvVehicleNo = null;
    target.imgDelete = null;
    target.imgDeleteOld = null;
    target.tvComment = null;
    target.tvTime = null;
    target.tvDate = null;
    target.panelTop = null;
    target.panelBottom = null;
  }
}
