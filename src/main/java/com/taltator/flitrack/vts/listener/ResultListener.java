/*
 * Turns port clicks into results: implementers supply only onResult, and each port click arrives
 * there with its list position passed as chooserId.
 */
package com.taltator.flitrack.vts.listener;

import com.taltator.flitrack.vts.model.PortReport;

public interface ResultListener extends OnPortClickListener {
    void onResult(int chooserId, PortReport.PortEntry portEntry);

    default void onPortClick(int position, PortReport.PortEntry portEntry) {
        onResult(position, portEntry);
    }
}
