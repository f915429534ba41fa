/*
 * Binds the summary fragment's five views for ButterKnife and releases them again. The constructor
 * looks up the table, the three buttons and the search box by id in source, and each lookup throws
 * if the view is missing or of another type. The fragment keeps this object as its Unbinder and
 * calls unbind in onDestroyView, which nulls the five fields.
 */
package com.taltator.flitrack.vts.masterreport.railwayemployee;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.flitrack.vts.widgets.tableRecyclerView.FixTableLayout;
import com.taltator.tracknsync.vts.R;

public class MasterRailwayEmployeeSummary_ViewBinding implements Unbinder {
    private MasterRailwayEmployeeSummary target;

    public MasterRailwayEmployeeSummary_ViewBinding(MasterRailwayEmployeeSummary target, View source) {
        this.target = target;

        target.fixTableLayout = Utils.findRequiredViewAsType(source, R.id.fixTableLayout, "field 'fixTableLayout'", FixTableLayout.class);
        target.btnFromDate = Utils.findRequiredViewAsType(source, R.id.btnFromDate, "field 'btnFromDate'", Button.class);
        target.btnToDate = Utils.findRequiredViewAsType(source, R.id.btnToDate, "field 'btnToDate'", Button.class);
        target.btnApply = Utils.findRequiredViewAsType(source, R.id.btnApply, "field 'btnApply'", Button.class);
        target.edSearch = Utils.findRequiredViewAsType(source, R.id.edSearch, "field 'edSearch'", EditText.class);
    }

    @Override
    public void unbind() {
        MasterRailwayEmployeeSummary target = this.target;
        // Called a second time, unbind throws rather than clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fixTableLayout = null;
        target.btnFromDate = null;
        target.btnToDate = null;
        target.btnApply = null;
        target.edSearch = null;
    }
}
