/*
 * Shows a menu of report cards and opens the matching report screen when one is tapped. After
 * binding, applyPermissions hides or shows each card according to whether
 * ReportConstants.selectedItems contains that card's code. Taps arrive through the binding's
 * listeners at onViewClicked, which starts one activity per card. RoutInfoReportsActivity serves
 * four of the six cards and is told which screen to show through a "ScreenName" extra.
 */
package com.taltator.flitrack.vts.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.main.DistanceSummary;
import com.taltator.flitrack.vts.main.RoutInfoReportsActivity;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;

public class ReportsHome extends BaseFragment {

    /**
     * Set in onCreateView and used in onDestroyView to clear the bound card fields.
     */
    Unbinder unbinder;
    @BindView(R.id.cv_distance_summary)
    CardView cvDistanceSummary;
    @BindView(R.id.cv_stoppage_summary)
    CardView cvStoppageSummary;
    @BindView(R.id.cv_vehicle_info)
    CardView cvVehicleInfo;
    @BindView(R.id.cv_driver_info)
    CardView cvDriverInfo;
    @BindView(R.id.cv_alert_report)
    CardView cvAlertReport;
    @BindView(R.id.cv_playback_report)
    CardView cvPlaybackReport;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reports_home, container, false);
        unbinder = ButterKnife.bind(this, view);

        setToolbarTitle(getActivityContext().getString(R.string.reports));

        // Playback starts hidden because applyPermissions only ever makes it visible. Without this
        // line the card would show even when neither of its codes is present.
        cvPlaybackReport.setVisibility(View.GONE);
        applyPermissions();
        return view;
    }

    /**
     * Hides a card when its code is missing from selectedItems; one code controls both the
     * vehicle-info and driver-info cards. It never makes those five cards visible again, so
     * repeated calls can only hide more. Playback is shown when either of its two codes is
     * present.
     */
    public void applyPermissions() {
        if (!ReportConstants.selectedItems.contains("1228")) {
            cvDistanceSummary.setVisibility(View.GONE);
        }
        if (!ReportConstants.selectedItems.contains("1217")) {
            cvStoppageSummary.setVisibility(View.GONE);
        }
        if (ReportConstants.selectedItems.contains("1475") || ReportConstants.selectedItems.contains("2032")) {
            cvPlaybackReport.setVisibility(View.VISIBLE);
        }

        if (!ReportConstants.selectedItems.contains("1212")) {
            cvAlertReport.setVisibility(View.GONE);
        }
        if (!ReportConstants.selectedItems.contains("1243")) {
            cvVehicleInfo.setVisibility(View.GONE);
            cvDriverInfo.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Bound to all six cards. When offline, no activity starts and only checkConnectivity runs.
     * Cards hidden with GONE cannot be tapped, so permission gating needs no recheck here.
     */
    @OnClick({R.id.cv_distance_summary, R.id.cv_stoppage_summary, R.id.cv_vehicle_info, R.id.cv_driver_info, R.id.cv_alert_report, R.id.cv_playback_report})
    public void onViewClicked(View view) {
        if (isConnected()) {
            Intent intent;
            switch (view.getId()) {
                case R.id.cv_distance_summary:
                    intent = new Intent(getActivityContext(), DistanceSummary.class);
                    startActivity(intent);
                    break;
                case R.id.cv_stoppage_summary:
                    // The "ScreenName" value picks which report RoutInfoReportsActivity shows:
                    // "stoppageSummary", "vehicleInfo", "driverInfo" or "playback".
                    intent = new Intent(getActivityContext(), RoutInfoReportsActivity.class).putExtra("ScreenName", "stoppageSummary");
                    startActivity(intent);
                    break;
                case R.id.cv_vehicle_info:
                    intent = new Intent(getActivityContext(), RoutInfoReportsActivity.class).putExtra("ScreenName", "vehicleInfo");
                    startActivity(intent);
                    break;

                case R.id.cv_driver_info:
                    intent = new Intent(getActivityContext(), RoutInfoReportsActivity.class).putExtra("ScreenName", "driverInfo");
                    startActivity(intent);
                    break;

                case R.id.cv_alert_report:
                    intent = new Intent(getActivityContext(), AlertReport.class);
                    startActivity(intent);
                    break;

                case R.id.cv_playback_report:
                    intent = new Intent(getActivityContext(), RoutInfoReportsActivity.class).putExtra("ScreenName", "playback");
                    startActivity(intent);
                    break;
            }
        } else {
            checkConnectivity();
        }
    }
}
