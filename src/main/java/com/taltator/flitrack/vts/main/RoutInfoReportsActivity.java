package com.taltator.flitrack.vts.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.taltator.flitrack.vts.fragments.DriverInfoFragment;
import com.taltator.flitrack.vts.reports.PlaybackListFragment;
import com.taltator.flitrack.vts.reports.StoppageSummaryReport;
import com.taltator.flitrack.vts.reports.VehicleServiceInfo;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.tracknsync.vts.R;

/**
 * One report of the reports home (and LiveTracking's stoppage shortcut) in its own screen, chosen
 * by the extra ScreenName: stoppageSummary, vehicleInfo, driverInfo or playback. The stoppage
 * summary takes the other extras (its vehicleId) as arguments; playback lists every vehicle, since
 * arguments without its "status" would ask for none.
 */
public class RoutInfoReportsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_host);
        setupToolbar();
        // On recreation the fragment manager restores the shown report, so adding another would
        // stack a second one.
        if (savedInstanceState != null)
            return;
        String screenName = getIntent().getStringExtra("ScreenName");
        Fragment report;
        if ("vehicleInfo".equals(screenName)) {
            report = new VehicleServiceInfo();
        } else if ("driverInfo".equals(screenName)) {
            report = new DriverInfoFragment();
        } else if ("playback".equals(screenName)) {
            report = new PlaybackListFragment();
        } else {
            report = new StoppageSummaryReport();
            report.setArguments(getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, report).commit();
    }
}
