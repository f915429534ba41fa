/*
 * Binds and releases the detail activity's table view for ButterKnife: the constructor finds the
 * view by id inside source and throws if it is missing or of another type.
 */
package com.taltator.flitrack.vts.masterreport.railwayemployee;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.flitrack.vts.widgets.tableRecyclerView.FixTableLayout;
import com.taltator.tracknsync.vts.R;

public class MasterRailwayEmployeeDetail_ViewBinding implements Unbinder {
    private MasterRailwayEmployeeDetail target;

    public MasterRailwayEmployeeDetail_ViewBinding(MasterRailwayEmployeeDetail target, View source) {
        this.target = target;

        target.fixTableLayout = Utils.findRequiredViewAsType(source, R.id.fixTableLayout, "field 'fixTableLayout'", FixTableLayout.class);
    }

    @Override
    public void unbind() {
        MasterRailwayEmployeeDetail target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fixTableLayout = null;
    }
}
