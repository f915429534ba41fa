package com.taltator.flitrack.vts.main;

import android.os.Bundle;

import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.reports.MachineReport;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.tracknsync.vts.R;

import java.util.Calendar;

/**
 * The machine working-hours report (drawer "machine_summary"): hosts MachineReport under a toolbar
 * and loads it for every vehicle over the last seven days, the longest range the reports allow.
 */
public class MachineSummary extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_host);
        setupToolbar();
        // After recreation the fragment manager restores MachineReport itself, so adding another
        // would stack a second report.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new MachineReport()).commit();
    }

    /** The report's view exists once the activity has started. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs on every creation, restore included, so the report is fetched each
        // time.
        Calendar to = AppUtils.getSettingsCalendar(this);
        Calendar from = (Calendar) to.clone();
        // Six days back plus today gives seven calendar days. For example, "to" on the 10th at
        // 15:30 gives "from" on the 4th at 00:00:00. Milliseconds are left as they were.
        from.add(Calendar.DAY_OF_MONTH, -6);
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        ((MachineReport) getSupportFragmentManager().findFragmentById(R.id.frame_container)).fetchReport(from, to, null);
    }
}
