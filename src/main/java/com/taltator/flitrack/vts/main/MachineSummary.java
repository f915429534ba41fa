package com.taltator.flitrack.vts.main;

import android.os.Bundle;

import com.taltator.flitrack.vts.reports.MachineReport;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.tracknsync.vts.R;

/** The machine working-hours report (drawer "machine_summary"): hosts MachineReport under a toolbar. */
public class MachineSummary extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_host);
        setupToolbar();
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new MachineReport()).commit();
    }
}
