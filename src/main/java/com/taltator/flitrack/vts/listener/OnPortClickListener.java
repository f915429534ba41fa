package com.taltator.flitrack.vts.listener;

import com.taltator.flitrack.vts.model.PortReport;

/** A tap on a port of the digital port summary; ResultListener is this callback under its other name. */
public interface OnPortClickListener {
    /**
     * Gets both the position and the port entry of the tap.
     */
    void onPortClick(int position, PortReport.PortEntry portEntry);
}
