/*
 * Binds the branch button and the branch list of a TravelSummaryReport from its layout, and fails
 * if either view is missing or has another type. unbind nulls both fields and can run only once; a
 * repeat call throws because target is already null.
 */
package com.taltator.flitrack.vts.reports;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

public class TravelSummaryReport_ViewBinding implements Unbinder {
  private TravelSummaryReport target;

  public TravelSummaryReport_ViewBinding(TravelSummaryReport target, View source) {
    this.target = target;

    target.btnBranch = Utils.findRequiredViewAsType(source, R.id.btn_branch, "field 'btnBranch'", Button.class);
    target.lvBranch = Utils.findRequiredViewAsType(source, R.id.lv_branch, "field 'lvBranch'", ListView.class);
  }

  @Override
  public void unbind() {
    TravelSummaryReport target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBranch = null;
    target.lvBranch = null;
  }
}
