/*
 * Binds six views of an RfIdReport layout to the report's fields and clears them again. The
 * constructor looks up each view by id and casts it to the field's type, and it fails if a view is
 * missing or has another type. unbind nulls every field and can run only once: a second call finds
 * target already null and throws.
 */
package com.taltator.flitrack.vts.reports;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

public class RfIdReport_ViewBinding implements Unbinder {
  private RfIdReport target;

  public RfIdReport_ViewBinding(RfIdReport target, View source) {
    this.target = target;

    target.rvRfId = Utils.findRequiredViewAsType(source, R.id.rv_report, "field 'rvRfId'", RecyclerView.class);
    target.btnFromDate = Utils.findRequiredViewAsType(source, R.id.btnFromDate, "field 'btnFromDate'", Button.class);
    target.btnToDate = Utils.findRequiredViewAsType(source, R.id.btnToDate, "field 'btnToDate'", Button.class);
    target.btnApply = Utils.findRequiredViewAsType(source, R.id.btnApply, "field 'btnApply'", Button.class);
    target.pbReport = Utils.findRequiredViewAsType(source, R.id.pb_report, "field 'pbReport'", ProgressBar.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
  }

  @Override
  public void unbind() {
    RfIdReport target = this.target;
    // Clearing target before nulling the fields makes the binding single-use. The local copy keeps
    // the report reachable for the lines below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvRfId = null;
    target.btnFromDate = null;
    target.btnToDate = null;
    target.btnApply = null;
    target.pbReport = null;
    target.tvNoData = null;
  }
}
