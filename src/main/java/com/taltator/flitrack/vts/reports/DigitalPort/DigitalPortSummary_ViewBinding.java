/*
 * Binds the views of a DigitalPortSummary layout to its fields, and releases them, as a
 * Butterknife Unbinder. The constructor finds each view by id inside the source view and casts it
 * to the field's type. If a view is missing or has the wrong type, Butterknife throws at bind time
 * and names the field. unbind() must follow construction and may run only once. It drops the
 * target reference first, so a second call throws IllegalStateException. It then nulls every bound
 * field so the target no longer holds the views.
 */
package com.taltator.flitrack.vts.reports.DigitalPort;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

public class DigitalPortSummary_ViewBinding implements Unbinder {
  private DigitalPortSummary target;

  public DigitalPortSummary_ViewBinding(DigitalPortSummary target, View source) {
    this.target = target;

    target.btnFromDate = Utils.findRequiredViewAsType(source, R.id.btnFromDate, "field 'btnFromDate'", Button.class);
    target.btnToDate = Utils.findRequiredViewAsType(source, R.id.btnToDate, "field 'btnToDate'", Button.class);
    target.btnApply = Utils.findRequiredViewAsType(source, R.id.btnApply, "field 'btnApply'", Button.class);
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.edSearch, "field 'edSearch'", EditText.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    target.rvDigitalPort = Utils.findRequiredViewAsType(source, R.id.rv_digital_port, "field 'rvDigitalPort'", RecyclerView.class);
    target.ivOverlay = Utils.findRequiredViewAsType(source, R.id.iv_overlay, "field 'ivOverlay'", ImageView.class);
    target.filterPanel = Utils.findRequiredViewAsType(source, R.id.filter_panel, "field 'filterPanel'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    DigitalPortSummary target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnFromDate = null;
    target.btnToDate = null;
    target.btnApply = null;
    target.edSearch = null;
    target.tvNoData = null;
    target.rvDigitalPort = null;
    target.ivOverlay = null;
    target.filterPanel = null;
  }
}
