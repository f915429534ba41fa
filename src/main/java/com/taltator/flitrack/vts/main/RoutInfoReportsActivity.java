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
 * Hosts one report under the toolbar. The "ScreenName" extra picks it: stoppageSummary,
 * vehicleInfo, driverInfo or playback; a "vehicleId" extra is handed to the report as an argument.
 */
public class RoutInfoReportsActivity extends BaseActivity {

    private static Fragment createReport(String screenName) {
        switch (String.valueOf(screenName)) {
            case "stoppageSummary":
                return new StoppageSummaryReport();
            case "vehicleInfo":
                return new VehicleServiceInfo();
            case "driverInfo":
                return new DriverInfoFragment();
            case "playback":
                return new PlaybackListFragment();
            default:
                return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rout_info_reports);
        setupToolbar();
        if (savedInstanceState == null) {
            Fragment report = createReport(getIntent().getStringExtra("ScreenName"));
            if (report == null) {
                finish();
                return;
            }
            String vehicleId = getIntent().getStringExtra("vehicleId");
            if (vehicleId != null) {
                Bundle args = new Bundle();
                args.putString("vehicleId", vehicleId);
                report.setArguments(args);
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.report_container, report).commit();
        }
    }
}
