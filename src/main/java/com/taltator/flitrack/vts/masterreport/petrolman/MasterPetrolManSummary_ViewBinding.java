/*
 * Connects the five @BindView fields of MasterPetrolManSummary to views found under the inflated
 * layout. It is the Unbinder that ButterKnife.bind returns in onCreateView, and it nulls those
 * fields again when onDestroyView calls unbind.
 */
package com.taltator.flitrack.vts.masterreport.petrolman;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.flitrack.vts.widgets.tableRecyclerView.FixTableLayout;
import com.taltator.tracknsync.vts.R;

public class MasterPetrolManSummary_ViewBinding implements Unbinder {
  private MasterPetrolManSummary target;

  public MasterPetrolManSummary_ViewBinding(MasterPetrolManSummary target, View source) {
    this.target = target;

    // Each lookup throws an exception if its id is missing from source or the view has another
    // type, so the layout must hold all five views.
    target.fixTableLayout = Utils.findRequiredViewAsType(source, R.id.fixTableLayout, "field 'fixTableLayout'", FixTableLayout.class);
    target.btnDate = Utils.findRequiredViewAsType(source, R.id.btnDate, "field 'btnDate'", Button.class);
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.edSearch, "field 'edSearch'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_filter, "field 'recyclerView'", RecyclerView.class);
    target.panelFilter = Utils.findRequiredViewAsType(source, R.id.panelFilter, "field 'panelFilter'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    MasterPetrolManSummary target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind throws instead of running twice.
    this.target = null;

    target.fixTableLayout = null;
    target.btnDate = null;
    target.edSearch = null;
    target.recyclerView = null;
    target.panelFilter = null;
  }
}
