/*
 * Shows fleet status counts fetched from the dashboard service. Each resume requests the counts,
 * with action "Open" until a first response has arrived and null after that, and a swipe sends
 * "Reset". The first row of the response fills the total and alert labels and turns the four hands
 * for stop, idle, inactive and no data by their share of the total. Taps are wired in onCreateView
 * only for the features listed in ReportConstants.selectedItems. A tap leads either to the alert
 * report or to the vehicle status page with the tapped status.
 */
package com.taltator.flitrack.vts.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;

/**
 * Dashboard of the easysecuregpsindia build: the fleet total, the alert count, and one dial per
 * status whose hand turns to that status's share of the fleet. A status panel (right 1243) opens
 * the vehicle list of that status, the total opens all vehicles, the alert icon (right 1212) the
 * alert report.
 */
public class EasySecureDashboard extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Filled by ButterKnife.bind in onCreateView and set back to null by unbind in onDestroyView.
     */
    View panelRunning, panelStop, panelIdle, panelInactive, panelNoData, panelMain;
    TextView tvTotal, tvAlertCount;
    SwipeRefreshLayout swipeRefresh;
    AppCompatImageView ivTotal, ivHandStop, ivHandIdle, ivHandNoData, ivHandInactive;
    ImageView ivAlert;

    private Unbinder unbinder;
    /**
     * Cleared in onResponse even when the body is an error, but not in onFailure, so "Open" is
     * resent until some response arrives.
     */
    private boolean firstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.easysecure_dashboard, container, false);
        unbinder = ButterKnife.bind(this, view);
        setActionBarTitle(getString(R.string.DASHBOARD));
        swipeRefresh.setOnRefreshListener(this);
        if (ReportConstants.selectedItems.contains("1243")) {
            for (View v : new View[]{panelRunning, panelStop, panelIdle, panelInactive, panelNoData, ivTotal})
                v.setOnClickListener(this);
        }
        if (ReportConstants.selectedItems.contains("1212"))
            ivAlert.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadCounts(firstLoad ? "Open" : null);
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is hidden at once; the request's own progress indicator shows the wait
        // instead.
        loadCounts("Reset");
        swipeRefresh.setRefreshing(false);
    }

    private void loadCounts(String action) {
        if (!isConnected()) {
            checkConnectivity();
            return;
        }
        showProgress(true);
        String userId = getSession().getUserId();
        getApiService().getDashboardData("getDashboardData", userId, null, false, action, userId, "Overview", 0,
                getSession().getProjectId()).enqueue(new Callback<DashboardResponse>() {
            @Override
            public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                showProgress(false);
                firstLoad = false;
                DashboardResponse body = response.body();
                // The view may have been destroyed while the call ran; unbind has then nulled the
                // fields, so nothing is touched.
                if (tvTotal == null)
                    return;
                if (body == null || !"SUCCESS".equals(body.result) || body.data == null || body.data.isEmpty()) {
                    showServerError();
                    return;
                }
                // Only the first row is read; a key it lacks counts as 0 through count().
                JsonObject counts = body.data.get(0);
                int total = count(counts, "TOTAL");
                tvTotal.setText(String.valueOf(total));
                tvAlertCount.setText(String.valueOf(count(counts, "ALERTS")));
                turnHand(ivHandStop, count(counts, "STOP"), total);
                turnHand(ivHandIdle, count(counts, "IDLE"), total);
                turnHand(ivHandInactive, count(counts, "INACTIVE"), total);
                turnHand(ivHandNoData, count(counts, "NODATA"), total);
                panelMain.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<DashboardResponse> call, Throwable t) {
                showProgress(false);
                showServerError();
            }
        });
    }

    private static int count(JsonObject counts, String key) {
        return counts.has(key) ? counts.get(key).getAsInt() : 0;
    }

    /** A full turn is the whole fleet. */
    private static void turnHand(View hand, int count, int total) {
        // 360f makes the arithmetic float so a share below one is not cut to zero: 10 of 40
        // vehicles gives 360 * 10 / 40 = 90 degrees. An empty fleet leaves the hand at 0 instead
        // of dividing by zero.
        hand.setRotation(total == 0 ? 0 : 360f * count / total);
    }

    @Override
    public void onClick(View view) {
        if (view == ivAlert) {
            // Compares the label's text, so the report opens only when the last loaded alert count
            // was not 0.
            if (!"0".equals(tvAlertCount.getText().toString()))
                startActivity(new Intent(getActivity(), AlertReport.class));
            return;
        }
        // Any other clicked view, which here is ivTotal, maps to "TOTAL".
        String status = view == panelRunning ? "RUNNING" : view == panelStop ? "STOP" : view == panelIdle ? "IDLE"
                : view == panelInactive ? "INACTIVE" : view == panelNoData ? "NODATA" : "TOTAL";
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        bundle.putBoolean(ReportConstants.openFromDashboard, true);
        MainActivity.getInstance().openPage(ReportConstants.vehicleStatus, bundle, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
