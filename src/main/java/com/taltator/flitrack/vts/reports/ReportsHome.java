/*
 * Reports menu with one card per report. Each card is hidden unless its code is listed in
 * ReportConstants.selectedItems. A visible card, tapped while online, opens its report activity.
 * onCreateView binds the cards and applies their visibility before returning the view, and
 * onViewClicked maps each card id to the screen it starts.
 */
package com.taltator.flitrack.vts.reports;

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
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;

public class ReportsHome extends BaseFragment {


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
    /**
     * Kept so onDestroyView can release the bindings.
     */
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reports_home, container, false);
        unbinder = ButterKnife.bind(this, view);

        setActionBarTitle(getAttachedActivity().getString(R.string.reports));

        updateCardVisibility();
        return view;
    }

    /**
     * Only hides cards and never makes one visible again, so calling this after selectedItems
     * gains a code does not bring back a card that is already hidden.
     */
    public void updateCardVisibility() {

        if (!ReportConstants.selectedItems.contains("1228")) {
            cvDistanceSummary.setVisibility(View.GONE);
        }
        if (!ReportConstants.selectedItems.contains("1217")) {
            cvStoppageSummary.setVisibility(View.GONE);
        }
        if (!ReportConstants.selectedItems.contains("1475")) {
            cvPlaybackReport.setVisibility(View.GONE);
        }
        if (!ReportConstants.selectedItems.contains("1212")) {
            cvAlertReport.setVisibility(View.GONE);
        }
        // A single code hides two cards, vehicle info and driver info.
        if (!ReportConstants.selectedItems.contains("1243")) {
            cvVehicleInfo.setVisibility(View.GONE);
            cvDriverInfo.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are released after super.onDestroyView() so the bound fields are null once the view is gone;
        // clicks after this would reach nulled views.
        unbinder.unbind();
    }

    /**
     * All six cards share this handler; the binding class forwards each card's click here with the
     * tapped view.
     */
    @OnClick({R.id.cv_distance_summary,
            R.id.cv_stoppage_summary,
            R.id.cv_vehicle_info,
            R.id.cv_driver_info,
            R.id.cv_alert_report,
            R.id.cv_playback_report})
    public void onViewClicked(View view) {
        // Taps made while offline start nothing and call checkConnectivity instead.
        if (isConnected()) {
            Intent intent = null;

            // Stoppage, vehicle, driver and playback all open RoutInfoReportsActivity and differ
            // only in the ScreenName extra; distance and alert open their own activities.
            switch (view.getId()) {
                case R.id.cv_distance_summary:
                    intent = new Intent(getAttachedActivity(), DistanceSummary.class);
                    break;
                case R.id.cv_stoppage_summary:
                    intent = new Intent(getAttachedActivity(), RoutInfoReportsActivity.class);
                    intent.putExtra("ScreenName", "stoppageSummary");
                    break;
                case R.id.cv_vehicle_info:
                    intent = new Intent(getAttachedActivity(), RoutInfoReportsActivity.class);
                    intent.putExtra("ScreenName", "vehicleInfo");
                    break;
                case R.id.cv_driver_info:
                    intent = new Intent(getAttachedActivity(), RoutInfoReportsActivity.class);
                    intent.putExtra("ScreenName", "driverInfo");
                    break;
                case R.id.cv_alert_report:
                    intent = new Intent(getAttachedActivity(), AlertReport.class);
                    break;
                case R.id.cv_playback_report:
                    intent = new Intent(getAttachedActivity(), RoutInfoReportsActivity.class);
                    intent.putExtra("ScreenName", "playback");
                    break;
                // An unknown id returns before startActivity, so a null intent is never started.
                default:
                    return;
            }
            startActivity(intent);
        } else
            checkConnectivity();
    }
}
