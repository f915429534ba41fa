/*
 * Shows fleet vehicle counts by status as tappable tiles, plus an alert count, with the data
 * fetched from the dashboard API. onResume and onRefresh call loadDashboardData, whose callback
 * copies the first data row into string count fields. updateLabels then writes "count label"
 * texts, records the total in the session and shows the views. onClick reads those count fields to
 * pick a status for the vehicle status page and refuses when a count is "0", while the alert tile
 * opens the alert report. onCreateView must run first, because it binds all these views.
 */
package com.taltator.flitrack.vts.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.NetworkUtils;
import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;

/**
 * Acts as its own pull-to-refresh and click listener. The layouts are the click targets and the
 * text views only display counts.
 */
public class OverviewFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private TextView idleText;
    private TextView inactiveText;
    private TextView noDataText;
    private TextView stopText;
    private TextView alertText;
    private TextView alertLabel;
    private TextView totalText;
    private TextView runningText;
    /**
     * Cleared only inside onResponse, so a failed or skipped load keeps the next resume on the
     * "Open" request.
     */
    private boolean firstLoad = true;
    private String stopCount = "0";
    private String runningCount = "0";
    private String inactiveCount = "0";
    private String idleCount = "0";
    private String noDataCount = "0";
    /**
     * Parsed as an int in updateLabels, so a non-numeric TOTAL value from the server throws there.
     */
    private String totalCount = "0";
    /**
     * Like the other counts, it starts as "0" and keeps its last value when a response has an
     * empty data list.
     */
    private String alertCount = "0";
    private ViewGroup totalLayout;
    private ViewGroup runningLayout;
    private ViewGroup stopLayout;
    private ViewGroup inactiveLayout;
    private ViewGroup idleLayout;
    private ViewGroup noDataLayout;
    private RelativeLayout alertLayout;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Passes its arguments to the API unchanged. The text views stay hidden until a SUCCESS
     * response reaches updateLabels.
     */
    private void loadDashboardData(String strFilter, String strUserId, String
            strLastCall, int iAns, String strUnitId) {

        totalText.setVisibility(View.INVISIBLE);
        runningText.setVisibility(View.INVISIBLE);
        idleText.setVisibility(View.INVISIBLE);
        inactiveText.setVisibility(View.INVISIBLE);
        noDataText.setVisibility(View.INVISIBLE);
        stopText.setVisibility(View.INVISIBLE);
        alertText.setVisibility(View.INVISIBLE);
        alertLabel.setVisibility(View.INVISIBLE);

        showProgress(true);
        try {
            // The call is asynchronous, so this method returns before any count changes. The outer
            // catch covers only building or enqueuing the request.
            getApiService().getDashboardData("getDashboardData",
                    getSession().getUserId()
                    , null
                    , false, strFilter, strUserId
                    , strLastCall, iAns, strUnitId).enqueue(new Callback<DashboardResponse>() {
                @Override
                public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                    // The stored dashboard screen id is cleared and firstLoad dropped on any response, even a
                    // failed one, so later resumes no longer send the screen id.
                    getSession().setDashboardScreenId("");
                    firstLoad = false;
                    Log.e("getDashboardData", "" + response.body());
                    try {
                        DashboardResponse dashboardResponse = response.body();
                        if (dashboardResponse != null) {
                            if (dashboardResponse.result.equals("SUCCESS")) {
                                // Progress is hidden before parsing on success. Every other path
                                // hides it after its toast, so the spinner ends in all branches.
                                showProgress(false);
                                // Only the first row is read. A missing key makes get return null
                                // and getAsString throw, after earlier counts have already been
                                // replaced.
                                if (dashboardResponse.data.size() > 0) {
                                    JsonObject obj =
                                            dashboardResponse.data
                                                    .get(0);
                                    runningCount = obj.get("RUNNING")
                                            .getAsString();
                                    stopCount = obj.get("STOP")
                                            .getAsString();
                                    inactiveCount = obj.get("INACTIVE")
                                            .getAsString();
                                    idleCount = obj.get("IDLE")
                                            .getAsString();
                                    noDataCount = obj.get("NODATA")
                                            .getAsString();
                                    totalCount = obj.get("TOTAL")
                                            .getAsString();
                                    alertCount = obj.get("ALERTS")
                                            .getAsString();
                                }
                                // Runs even when the data list is empty, so the previous counts
                                // are shown again.
                                updateLabels();
                            } else {
                                showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                                showProgress(false);
                            }
                        } else {
                            showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                            showProgress(false);
                        }
                    } catch (Exception e) {
                        // Also catches the NumberFormatException from updateLabels. In that case
                        // the views are already visible but still hold their older texts.
                        Log.e("dashboard", "msg" ,e);
                        showToast("error");
                        showProgress(false);
                    }
                }
                @Override
                public void onFailure(Call<DashboardResponse> call, Throwable t) {
                    // firstLoad is left true here, so the next resume sends the opening request
                    // again.
                    Log.e("getDashboardData", "" + t.getMessage());
                    showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                    showProgress(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the text exactly with "0". The caller chooses where the no-data snackbar anchors,
     * usually the text view of the tapped tile.
     */
    private boolean checkNonZero(View v, String s) {
        if (s.equals("0")) {
            AppUtils.showSnackbar(v, getAttachedActivity().getString(R.string.nodata_available));
            return false;
        }
        return true;
    }

    /**
     * setVehicleCount runs before any text is set. For example, TOTAL "10" and RUNNING "4" store
     * 10 in the session and show "10 " and "4 " followed by the localized total and running
     * labels.
     */
    private void updateLabels() {
        totalText.setVisibility(View.VISIBLE);
        runningText.setVisibility(View.VISIBLE);
        idleText.setVisibility(View.VISIBLE);
        inactiveText.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.VISIBLE);
        stopText.setVisibility(View.VISIBLE);
        alertText.setVisibility(View.VISIBLE);
        alertLabel.setVisibility(View.VISIBLE);

        getSession().setVehicleCount(Integer.parseInt(totalCount));
        totalText.setText(totalCount + " " + getAttachedActivity().getString(R.string.total));
        runningText.setText(runningCount + " " + getAttachedActivity().getString(R.string.running));
        idleText.setText(idleCount + " " + getAttachedActivity().getString(R.string.idle));
        inactiveText.setText(inactiveCount + " " + getAttachedActivity().getString(R.string.inactive));
        noDataText.setText(noDataCount + " " + getAttachedActivity().getString(R.string.no_data));
        stopText.setText(stopCount + " " + getAttachedActivity().getString(R.string.stop));
        // Shows the number alone, because onClick reads this text back for the alert zero check.
        alertText.setText(alertCount);
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            if(isConnected()) {
                // The opening request uses filter "Open" with the session's dashboard screen id
                // and sub action. Later resumes send null for every string argument.
                if (firstLoad) {
                    loadDashboardData("Open", getSession().getDashboardScreenId(), "Overview", 0,
                            getSession().getSubAction());
                } else {
                    loadDashboardData(null, null, null, 0, null);
                }
            }
            else{
                checkConnectivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.lay_dashboard_sigvtsngt,
                container, false);

        // The title is set only while attached to an activity. The cast means the hosting activity
        // must be an AppCompatActivity.
        if (getActivity() != null) {
            android.support.v7.app.ActionBar actionBar = ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.DASHBOARD);
            }
        }

        // Views are looked up and listeners set whether or not the network is up at creation, so
        // a resume after the network returns loads into them.
        {

            getSession().prepareDashboard();
            ViewGroup chart = (ViewGroup) rootView
                    .findViewById(R.id.img_bg);
            // The alert tile is a RelativeLayout under id imgAlert, which is the id that onClick
            // matches.
            alertLayout = (RelativeLayout) rootView.findViewById(R.id.imgAlert);
            totalText = (TextView) rootView.findViewById(R.id.txtTotal);
            runningText = (TextView) rootView.findViewById(R.id.txtRunning);
            idleText = (TextView) rootView.findViewById(R.id.txtIdle);
            inactiveText = (TextView) rootView.findViewById(R.id.txtInactive);
            noDataText = (TextView) rootView.findViewById(R.id.txtNodata);
            stopText = (TextView) rootView.findViewById(R.id.txtStop);
            alertText = (TextView) rootView.findViewById(R.id.txtDasAlert);
            alertLabel = (TextView) rootView.findViewById(R.id.lblAlert);

            totalLayout = (ViewGroup) rootView.findViewById(R.id.rl_Total);
            runningLayout = (ViewGroup) rootView.findViewById(R.id
                    .rl_running);
            stopLayout = (ViewGroup) rootView.findViewById(R.id.rl_stop);
            inactiveLayout = (ViewGroup) rootView.findViewById(R.id
                    .rl_inactive);
            idleLayout = (ViewGroup) rootView.findViewById(R.id.rl_idle);
            noDataLayout = (ViewGroup) rootView.findViewById(R.id.rl_nodata);

            // Every tile is registered before applyClickPermissions, which may clear them again;
            // reversing the order would keep tiles clickable without their code.
            totalLayout.setOnClickListener(this);
            runningLayout.setOnClickListener(this);
            idleLayout.setOnClickListener(this);
            inactiveLayout.setOnClickListener(this);
            noDataLayout.setOnClickListener(this);
            stopLayout.setOnClickListener(this);
            alertLayout.setOnClickListener(this);

            swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id
                    .swipeRefresh);

            // The null check lets a layout without a swipeRefresh view still work. onRefresh can
            // only be reached when this listener was set.
            if (swipeRefresh != null) {
                swipeRefresh.setColorSchemeColors(ResourcesCompat.getColor(getResources(), R.color
                        .mapBlue, null), ResourcesCompat.getColor(getResources(), R.color.mapGreen, null)
                        , ResourcesCompat.getColor(getResources(), R.color.mapYellow, null));
                swipeRefresh.setOnRefreshListener(this);
            }

            applyClickPermissions();
        }
        return rootView;
    }

    @Override
    public void onAttach(Context activity){
        this.activity = (android.support.v4.app.FragmentActivity)activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    // Tiles stay clickable only when their right code is among the selected items
    public void applyClickPermissions() {
        // Code "1243" controls all six status tiles together, and "1212" controls only the alert
        // tile. Cleared listeners are only set again when the view is recreated.
        if (!ReportConstants.selectedItems.contains("1243")) {
            totalLayout.setOnClickListener(null);
            runningLayout.setOnClickListener(null);
            idleLayout.setOnClickListener(null);
            inactiveLayout.setOnClickListener(null);
            noDataLayout.setOnClickListener(null);
            stopLayout.setOnClickListener(null);
        }
        if (!ReportConstants.selectedItems.contains("1212")) {
            alertLayout.setOnClickListener(null);
        }
    }


    @Override
    public void onClick(View view) {
        // Every navigation carries openFromDashboard; the only thing that differs by tile is the
        // status string.
        Bundle bundle = new Bundle();
        String status;
        bundle.putBoolean(ReportConstants.openFromDashboard, true);
        switch (view.getId()) {
            // The total tile skips the zero check and opens right away, even when the total is
            // "0".
            case R.id.rl_Total:
                status = "TOTAL";
                bundle.putString("status", status);
                MainActivity.getInstance().openPage(ReportConstants.vehicleStatus, bundle, true);

                return;
            // Each status tile checks its own count field. For example, runningCount "0" shows a
            // snackbar on runningText and returns without navigating.
            case R.id.rl_running:
                if (checkNonZero(runningText, runningCount)) {
                    status = "RUNNING";
                } else {
                    return;
                }
                break;
            case R.id.rl_stop:
                if (checkNonZero(stopText, stopCount)) {
                    status = "STOP";
                } else {
                    return;
                }
                break;
            case R.id.rl_idle:
                if (checkNonZero(idleText, idleCount)) {
                    status = "IDLE";
                } else {
                    return;
                }
                break;
            case R.id.rl_inactive:
                if (checkNonZero(inactiveText, inactiveCount)) {
                    status = "INACTIVE";
                } else {
                    return;
                }
                break;
            case R.id.rl_nodata:
                if (checkNonZero(noDataText, noDataCount)) {
                    status = "NODATA";
                } else {
                    return;
                }
                break;
            case R.id.txtDasAlert:
            case R.id.imgAlert:
                // The alert check reads alertText's displayed text, trimmed, rather than a field.
                // Connectivity is checked only after the count passes, and the method returns
                // without opening the status page.
                if (checkNonZero(alertLayout, alertText.getText().toString().trim())) {
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        startActivity(new Intent(getActivity(), AlertReport.class));
                    } else {
                        NetworkUtils.showNoInternetDialog(getActivity());
                    }
                }
                return;
            default:
                return;
        }
        // Shared end for the five status tiles that passed their zero check.
        bundle.putString("status", status);
        MainActivity.getInstance().openPage(ReportConstants.vehicleStatus, bundle, true);
    }

    @Override
    public void onRefresh() {
        try {
            if(isConnected()) {
                // A manual refresh always sends "Reset" with the session's screen id. That id is
                // empty once any earlier response has cleared it.
                loadDashboardData("Reset", getSession().getDashboardScreenId(), "Overview", 0, getSession().getSubAction());
            }
            else{
                checkConnectivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stops the swipe spinner right after enqueuing, not when the response arrives. Progress
        // during the load comes from showProgress.
        swipeRefresh.setRefreshing(false);
    }
}
