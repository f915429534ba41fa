/*
 * Fetches a fleet's vehicle status counts from the dashboard API and shows each count with its
 * share of the total, letting the user drill into one status. loadDashboard enqueues the request,
 * and its callback stores the counts as strings in the shared fields and calls updateCounts, which
 * writes them to the views and derives percentages through getRatio and round. onClick reads the
 * same fields to choose between showing a no-data snackbar, opening DashboardDetailFragment
 * through openStatusList, or starting AlertReport. A load starts in onCreateView and on every
 * onResume, choosing parameters by firstLoad. A swipe refresh starts another load with the "Reset"
 * action.
 */
package com.taltator.flitrack.vts.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import retrofit2.Response;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MarutiDashboard extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener{

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; the bound view
     * fields below are only non-null between those two calls.
     */
    private Unbinder unbinder;
    @BindView(R.id.tv_running_vehicle_count)
    TextView tvRunningVehicleCount;
    @BindView(R.id.tv_running_vehicle_ratio)
    TextView tvRunningVehicleRatio;
    @BindView(R.id.tv_idle_vehicle_count)
    TextView tvIdleVehicleCount;
    @BindView(R.id.tv_idle_vehicle_ratio)
    TextView tvIdleVehicleRatio;
    @BindView(R.id.tv_stop_vehicle_count)
    TextView tvStopVehicleCount;
    @BindView(R.id.tv_stop_vehicle_ratio)
    TextView tvStopVehicleRatio;
    @BindView(R.id.tv_inactive_vehicle_count)
    TextView tvInactiveVehicleCount;
    @BindView(R.id.tv_inactive_vehicle_ratio)
    TextView tvInactiveVehicleRatio;
    @BindView(R.id.tv_no_data_vehicle_count)
    TextView tvNoDataVehicleCount;
    @BindView(R.id.tv_no_data_vehicle_ratio)
    TextView tvNoDataVehicleRatio;
    @BindView(R.id.tv_all_vehicle_count)
    TextView tvAllVehicleCount;
    @BindView(R.id.tv_all_vehicle_ratio)
    TextView tvAllVehicleRatio;
    @BindView(R.id.tv_alert_count)
    TextView tvAlertCount;
    @BindView(R.id.panel_running)
    ViewGroup panelRunning;
    @BindView(R.id.panel_idle)
    ViewGroup panelIdle;
    @BindView(R.id.panel_stop)
    ViewGroup panelStop;
    @BindView(R.id.panel_inactive)
    ViewGroup panelInactive;
    @BindView(R.id.panel_no_data)
    ViewGroup panelNoData;
    @BindView(R.id.panel_alert)
    ViewGroup panelAlert;
    @BindView(R.id.panel_all)
    ViewGroup panelAll;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    /**
     * Counts are kept as the raw strings from the response and start as "0", so a tap before any
     * response shows the no-data snackbar; getRatio later parses them as ints.
     */
    private String totalCount = "0", runningCount = "0", stopCount = "0", idleCount = "0", inactiveCount = "0", noDataCount = "0", alertCount = "0";
    /**
     * Set false on any delivered response, whatever its body, but onFailure leaves it true, so
     * onResume keeps sending the full "Open" parameters until a call reaches onResponse.
     */
    private boolean firstLoad = true;
    /**
     * One Bundle per onCreateView, reused by every openStatusList call, so its "status" and
     * openFromDashboard entries are overwritten on each tap rather than accumulated.
     */
    private Bundle statusArgs;
    private FragmentManager fragmentManager;

    /**
     * Asynchronous: the result arrives later in the callback, which writes the count fields and
     * refreshes the views, so callers get nothing back directly. The outer try only covers
     * exceptions raised while building or enqueuing the call.
     */
    private void loadDashboard(String action, String version, String category, int start, String key) {

        showProgress(true);
        try {
            getApiService().getDashboardData("getDashboardData", getPreferenceHelper().getUserId(), null, false, action, version, category, start, key).enqueue(new retrofit2.Callback<DashboardResponse>() {
                @Override
                public void onResponse(retrofit2.Call<DashboardResponse> apiCall, Response<DashboardResponse> apiResponse) {
                    // The stored version is cleared on every delivered response, before the body
                    // is checked, so later loads that read it from preferences send an empty
                    // version.
                    getPreferenceHelper().setVersion("");
                    firstLoad = false;
                    showProgress(false);
                    Log.e("getDashboardData", apiResponse.body() + "");

                    try {
                        DashboardResponse loginResponse = apiResponse.body();
                        if (loginResponse != null) {
                            // The comparison with "SUCCESS" is case-sensitive; any other result,
                            // or a null body, shows the server-error toast and leaves the counts
                            // as they were. A null result field throws and ends in the catch
                            // below.
                            if (loginResponse.result.equals("SUCCESS")) {


                                // Only the first element of data is read. If the list is empty,
                                // updateCounts still runs and redisplays the values kept from
                                // earlier loads, which are all "0" before any successful load.
                                if (loginResponse.data.size() > 0) {
                                    JsonObject data = loginResponse.data.get(0);

                                    // These assignments run in order; if a key is absent, get
                                    // returns null and getAsString throws, so earlier fields keep
                                    // their new values, later ones keep their old values, and
                                    // updateCounts is skipped by the catch.
                                    runningCount = data.get("RUNNING").getAsString();
                                    stopCount = data.get("STOP").getAsString();
                                    inactiveCount = data.get("INACTIVE").getAsString();
                                    idleCount = data.get("IDLE").getAsString();
                                    noDataCount = data.get("NODATA").getAsString();
                                    totalCount = data.get("TOTAL").getAsString();
                                    alertCount = data.get("ALERTS").getAsString();

                                }
                                updateCounts();


                            } else {
                                showToast(getActivityContext().getString(R.string.oops_something_wrong_server));
                            }
                        } else {
                            showToast(getActivityContext().getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailure(retrofit2.Call<DashboardResponse> apiCall, Throwable throwable) {

                    // On a network or conversion failure the progress indicator is hidden and a
                    // toast is shown; the counts and firstLoad are not changed.
                    Log.e("getDashboardData", throwable.getMessage() + "");
                    showProgress(false);
                    showToast(getActivityContext().getString(R.string.oops_something_wrong_server));

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats null, the empty string and the literal "0" as no data; any other string, including
     * "00", counts as data.
     */
    private boolean hasData(String string) {
        return !(string == null || string.equals("") || string.equals("0"));



    }

    /**
     * Replaces the contents of frame_container with the detail list for one status.
     * addToBackStack(null) lets Back return here, and the dashboard's view is then rebuilt through
     * onCreateView, which loads again.
     */
    private void openStatusList(String status) {
        DashboardDetailFragment fragment = new DashboardDetailFragment();
        getPreferenceHelper().setVersion("");
        statusArgs.putString("status", status);
        statusArgs.putBoolean(ReportConstants.openFromDashboard, true);
        fragment.setArguments(statusArgs);
        fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).addToBackStack(null).commit();

    }

    /**
     * Returns the share of totalCount to two decimals. Example: count "1" of total "3" gives 1*100
     * = 100, 100f/3 = 33.333332, rounded to 33.33 and shown as "33.33%"; "10" of "40" gives
     * "25.0%" because String.valueOf(float) keeps the ".0". A non-numeric string makes parseInt
     * throw NumberFormatException.
     */
    private String getRatio(String count) {

        int totalVeh = Integer.parseInt(totalCount);
        return String.valueOf(round((float) (Integer.parseInt(count) * 100) / totalVeh, 2)) + "%";

    }

    /**
     * Writes all seven counts first, then the five computed ratios. If getRatio throws partway,
     * the counts are already shown but the later ratio views keep their old text; the total's
     * ratio is fixed at "100%" and is never computed.
     */
    private void updateCounts() {

        // set counts
        tvAllVehicleCount.setText(totalCount);
        tvRunningVehicleCount.setText(runningCount);
        tvIdleVehicleCount.setText(idleCount);
        tvStopVehicleCount.setText(stopCount);
        tvInactiveVehicleCount.setText(inactiveCount);
        tvNoDataVehicleCount.setText(noDataCount);
        tvAlertCount.setText(alertCount);

        // set ratio
        tvAllVehicleRatio.setText("100%");
        tvRunningVehicleRatio.setText(getRatio(runningCount));
        tvIdleVehicleRatio.setText(getRatio(idleCount));
        tvStopVehicleRatio.setText(getRatio(stopCount));
        tvInactiveVehicleRatio.setText(getRatio(inactiveCount));
        tvNoDataVehicleRatio.setText(getRatio(noDataCount));

    }

    /**
     * Reloads on every resume. firstLoad selects the "Open" action with the stored version and
     * key; otherwise action, version, category and key are sent as null. On a new fragment
     * onCreateView has already sent a request, and because firstLoad stays true until that
     * request's response arrives, this call also sends "Open".
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isConnected()) {
            if (firstLoad)
                loadDashboard("Open", getPreferenceHelper().getVersion(), "Overview", 0, getPreferenceHelper().getKey());
            else
                loadDashboard(null, null, null, 0, null);


        } else {
            checkConnectivity();
        }
    }

    /**
     * Converts the float to a BigDecimal of its exact binary value, rounds that to the given
     * number of decimal places with HALF_UP, and returns the nearest float, e.g. 33.333332f to
     * 33.33 and back to 33.33f.
     */
    public float round(float value, int places) {
        BigDecimal bigDecimal = new BigDecimal(value);
        bigDecimal = bigDecimal.setScale(places, RoundingMode.HALF_UP);
        return bigDecimal.floatValue();
    }

    /**
     * Inflates and binds the layout, sets the title, routes every panel tap to onClick and
     * refreshes to onRefresh, then starts the first load. statusArgs is recreated here, so each
     * new view starts with a fresh Bundle.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.maruti_dashboard, container, false);
        unbinder = ButterKnife.bind(this, view);

        statusArgs = new Bundle();
        if (getActivity() != null) {

            android.support.v7.app.ActionBar actionBar = ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.DASHBOARD);
            }

        }

        // Kept for openStatusList; the activity's support fragment manager is used so that the
        // detail fragment replaces the host's frame_container.
        fragmentManager = getActivity().getSupportFragmentManager();
        panelAll.setOnClickListener(MarutiDashboard.this);
        panelRunning.setOnClickListener(MarutiDashboard.this);
        panelIdle.setOnClickListener(MarutiDashboard.this);
        panelStop.setOnClickListener(MarutiDashboard.this);
        panelInactive.setOnClickListener(MarutiDashboard.this);
        panelNoData.setOnClickListener(MarutiDashboard.this);
        panelAlert.setOnClickListener(MarutiDashboard.this);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeColors(
                android.support.v4.content.res.ResourcesCompat.getColor(getResources(), R.color.mapBlue, null),
                android.support.v4.content.res.ResourcesCompat.getColor(getResources(), R.color.mapGreen, null),
                android.support.v4.content.res.ResourcesCompat.getColor(getResources(), R.color.mapYellow, null));
        // Starts the first load with the "Open" action and the stored version and key; the views
        // are filled only later, when the callback runs.
        loadDashboard("Open", getPreferenceHelper().getVersion(), "Overview", 0, getPreferenceHelper().getKey());
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound view field through the binding; calling unbind a second time would
        // throw IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onClick(View view) {
        // An offline tap only calls checkConnectivity. Each status panel tests its own count with
        // hasData; the alert panel instead compares alertCount only with "0", then checks
        // connectivity again before starting AlertReport.
        if (isConnected()) {
            switch (view.getId()) {
                case R.id.panel_all:
                    if (hasData(totalCount)) {
                        openStatusList("TOTAL");
                    } else {
                        AppUtils.showSnackbar(view, getActivityContext().getString(R.string.nodata_available));

                    }
                    break;
                case R.id.panel_running:
                    if (hasData(runningCount)) {
                        openStatusList("RUNNING");
                    } else {
                        AppUtils.showSnackbar(view, getActivityContext().getString(R.string.nodata_available));
                    }
                    break;
                case R.id.panel_idle:
                    if (hasData(idleCount)) {
                        openStatusList("IDLE");
                    } else {
                        AppUtils.showSnackbar(view, getActivityContext().getString(R.string.nodata_available));
                    }
                    break;
                case R.id.panel_stop:
                    if (hasData(stopCount)) {
                        openStatusList("STOP");
                    } else {
                        AppUtils.showSnackbar(view, getActivityContext().getString(R.string.nodata_available));
                    }
                    break;
                case R.id.panel_inactive:
                    if (hasData(inactiveCount)) {
                        openStatusList("INACTIVE");
                    } else {
                        AppUtils.showSnackbar(view, getActivityContext().getString(R.string.nodata_available));
                    }
                    break;
                case R.id.panel_no_data:
                    if (hasData(noDataCount)) {
                        openStatusList("NODATA");
                    } else {
                        AppUtils.showSnackbar(view, getActivityContext().getString(R.string.nodata_available));
                    }
                    break;
                case R.id.panel_alert:
                    if (alertCount.equals("0")) {
                        AppUtils.showSnackbar(view, getActivityContext().getString(R.string.nodata_available));
                    } else {
                        if (isConnected())
                            startActivity(new Intent(getActivity(), AlertReport.class));
                        else
                            checkConnectivity();
                    }
                    break;
            }
        } else {
            checkConnectivity();
        }
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is hidden at once, and loading is shown through showProgress in
        // loadDashboard. A refresh always sends "Reset" and does not consult firstLoad.
        swipeRefresh.setRefreshing(false);
        if (isConnected()) {
            loadDashboard("Reset", getPreferenceHelper().getVersion(), "Overview", 0, getPreferenceHelper().getKey());

        } else {
            checkConnectivity();
        }
    }


}
