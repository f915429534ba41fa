/*
 * Shows fleet status counts (total, running, idle, stopped, inactive, no data, alerts) from a
 * dashboard API call, and opens a detail fragment or the alert report when a count tile is tapped.
 * onCreateView finds the count views and wires the tile clicks and swipe-to-refresh. onResume then
 * loads the counts: it sends "Open" with the session time group and color settings until the first
 * response arrives, and nulls after that. The Retrofit callback stores the counts as strings in
 * fields and shows them through showCounts, and onClick reads the same fields to decide whether a
 * tile has data. Access codes in ReportConstants.selectedItems can remove tile listeners after
 * they are set.
 */
package com.taltator.flitrack.vts.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;

/**
 * Serves as its own click and refresh listener, so the tiles and the swipe layout all call back
 * into onClick and onRefresh here.
 */
public class AmbicaDashboard extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private View rootView;
    private FragmentManager fragmentManager;
    private Bundle statusArgs;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Filled only by showCounts; noDataView shows a count, but no click listener is attached for
     * it.
     */
    private TextView totalView, runningView, idleView, stopView, inactiveView, noDataView, alertView;
    private ProgressBar progressBar;

    Unbinder unbinder;

    @BindView(R.id.vg_dashboard)
    RelativeLayout vgDashboard;

    /**
     * Counts keep the server's strings, not numbers, and start at "0" so that a tile tapped before
     * any response reports no data.
     */
    private String total = "0";
    private String running = "0";
    private String stop = "0";
    private String idle = "0";
    private String inactive = "0";
    private String noData = "0";
    private String alerts = "0";
    /**
     * Set to false only in onResponse, so after a failed call later resumes still send the "Open"
     * request.
     */
    private boolean firstLoad = true;

    @Override
    public void onResume() {
        super.onResume();
        if (isConnected()) {
            if (firstLoad) {
                // Every load passes hourValue 0; only the first load sends the dashboard type,
                // time group, category and color configuration.
                loadDashboard("Open", getSessionHelper().getTimeGroup(), "Overview", 0, getSessionHelper().getColorConfiguration());
            } else {
                loadDashboard(null, null, null, 0, null);
            }

        } else {
            checkConnectivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.ambica_dashboard, container, false);
        // One Bundle per view, reused by openStatusFragment, so each tile tap overwrites the
        // "status" key in this same object.
        statusArgs = new Bundle();
        if( getActivity()  != null) {
            final ActionBar mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if(mActionBar != null) {
                mActionBar.setTitle(R.string.DASHBOARD);
            }
        }
        progressBar = rootView.findViewById(R.id.progress_bar);
        // Other views, listeners and the fragment manager are set up whether or not a network is
        // available at creation, so a resume after the network returns loads into them.
        {
            fragmentManager = getActivity().getSupportFragmentManager();
            // The session's selection is cleared each time the dashboard view is built.
            getSessionHelper().clearSelection();
            totalView = rootView.findViewById(R.id.tv_total);
            runningView = rootView.findViewById(R.id.tv_running);
            idleView = rootView.findViewById(R.id.tv_idle);
            stopView = rootView.findViewById(R.id.tv_stop);
            inactiveView = rootView.findViewById(R.id.tv_inactive);
            noDataView = rootView.findViewById(R.id.tv_no_data);
            alertView = rootView.findViewById(R.id.tv_alert);
            // Listeners must be attached before applyAccessRestrictions, which can only remove
            // them.
            rootView.findViewById(R.id.vg_total).setOnClickListener(this);
            rootView.findViewById(R.id.vg_moving).setOnClickListener(this);
            rootView.findViewById(R.id.vg_idle).setOnClickListener(this);
            rootView.findViewById(R.id.vg_stop).setOnClickListener(this);
            rootView.findViewById(R.id.vg_in_active).setOnClickListener(this);
            rootView.findViewById(R.id.vg_alert).setOnClickListener(this);
            swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
            if (swipeRefresh != null) {
                swipeRefresh.setColorSchemeColors(ResourcesCompat.getColor(getResources(), R.color.mapBlue, null),
                        ResourcesCompat.getColor(getResources(), R.color.mapGreen, null), ResourcesCompat.getColor(getResources(), R.color.mapYellow, null));
                swipeRefresh.setOnRefreshListener(this);
            }
            applyAccessRestrictions();
        }
        // Binds vgDashboard; the returned Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    /**
     * Removes tile listeners according to ReportConstants.selectedItems: without "1243" all six
     * tiles stop responding, and without "1212" only the alert tile does. For example, a list
     * holding "1243" but not "1212" leaves total through inactive clickable and makes the alert
     * tile inert. It reads rootView, so it must run after inflation.
     */
    public void applyAccessRestrictions() {
        if (!ReportConstants.selectedItems.contains("1243")) {
            rootView.findViewById(R.id.vg_total).setOnClickListener(null);
            rootView.findViewById(R.id.vg_moving).setOnClickListener(null);
            rootView.findViewById(R.id.vg_idle).setOnClickListener(null);
            rootView.findViewById(R.id.vg_stop).setOnClickListener(null);
            rootView.findViewById(R.id.vg_in_active).setOnClickListener(null);
            rootView.findViewById(R.id.vg_alert).setOnClickListener(null);
        }
        if(!ReportConstants.selectedItems.contains("1212")) {
            rootView.findViewById(R.id.vg_alert).setOnClickListener(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Bindings are released once, with the view they were made for.
        unbinder.unbind();
    }

    @Override
    public void onClick(View view) {
        // When offline, a tap only triggers checkConnectivity and never navigates, even for tiles
        // that have data.
        if (isConnected()) {
            switch (view.getId()) {
                case R.id.vg_total:
                    // Example: total "0" or "" shows the no-data snackbar, while total "12" opens
                    // the detail list with status "TOTAL".
                    if (hasData(total)) {
                        openStatusFragment("TOTAL");
                    } else {
                        AppUtils.showSnackbar(view, getAttachedActivity().getString(R.string.nodata_available));
                    }
                    break;
                case R.id.vg_moving:
                    if (hasData(running)) {
                        openStatusFragment("RUNNING");
                    } else {
                        AppUtils.showSnackbar(view, getAttachedActivity().getString(R.string.nodata_available));
                    }
                    break;
                case R.id.vg_idle:
                    if (hasData(idle)) {
                        openStatusFragment("IDLE");
                    } else {
                        AppUtils.showSnackbar(view, getAttachedActivity().getString(R.string.nodata_available));
                    }
                    break;
                case R.id.vg_stop:
                    if (hasData(stop)) {
                        openStatusFragment("STOP");
                    } else {
                        AppUtils.showSnackbar(view, getAttachedActivity().getString(R.string.nodata_available));
                    }
                    break;
                case R.id.vg_in_active:
                    if (hasData(inactive)) {
                        openStatusFragment("INACTIVE");
                    } else {
                        AppUtils.showSnackbar(view, getAttachedActivity().getString(R.string.nodata_available));
                    }
                    break;
                case R.id.vg_alert:
                    // Alerts are compared only with "0" rather than through hasData, and a
                    // non-zero count starts the AlertReport activity instead of replacing a
                    // fragment.
                    if (alerts.equals("0")) {
                        AppUtils.showSnackbar(view, getAttachedActivity().getString(R.string.nodata_available));
                    } else {
                        if(isConnected()){
                            Intent iReports;
                            iReports = new Intent(getActivity(), AlertReport.class);
                            startActivity(iReports);
                        } else {
                            checkConnectivity();
                        }
                    }
                    break;
            }
        } else {
            checkConnectivity();
        }
    }

    @Override
    public void onRefresh() {
        if (isConnected()) {
            // A pull-to-refresh sends "Reset" with the current session time group and color
            // configuration.
            loadDashboard("Reset", getSessionHelper().getTimeGroup(), "Overview", 0, getSessionHelper().getColorConfiguration());
        } else {
            checkConnectivity();
        }
        // The refresh spinner is hidden right after the request is queued, and progressBar shows
        // the wait instead.
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Queues an asynchronous getDashboardData request with the user id, a null, false and the
     * given arguments passed through unchanged. Results arrive later on the main thread through
     * the callback, which updates the count fields.
     */
    private void loadDashboard(String dashboardType, String timeGrp, String category, int hourValue, String colorConfigure) {
        // progressBar is looked up whenever the view is created, online or offline.
        progressBar.setVisibility(View.VISIBLE);
        try {
            Call<DashboardResponse> call = getApiService().getDashboardData("getDashboardData", getSessionHelper().getUserId(), null,
                    false, dashboardType, timeGrp, category, hourValue, colorConfigure);
            call.enqueue(new Callback<DashboardResponse>() {
                @Override
                public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                    // Filter text is cleared on every response, including error responses.
                    getSessionHelper().setFilterText("");
                    firstLoad = false;
                    progressBar.setVisibility(View.INVISIBLE);
                    Log.e("getDashboardData", "" + response.body());
                    try {
                        DashboardResponse dashboardResponse = response.body();
                        if (dashboardResponse != null) {
                            // Keys are read in order. If the result or any key is missing, the
                            // exception is caught below: fields read before it keep their new
                            // values and showCounts is skipped.
                            if (dashboardResponse.result.equals("SUCCESS")) {
                                // An empty data list still calls showCounts, which redisplays the
                                // previous counts.
                                if (dashboardResponse.data.size() > 0) {
                                    // Only the first record is read; any further records are
                                    // ignored.
                                    JsonObject records = dashboardResponse.data.get(0);
                                    running = records.get("RUNNING").getAsString();
                                    stop = records.get("STOP").getAsString();
                                    inactive = records.get("INACTIVE").getAsString();
                                    idle = records.get("IDLE").getAsString();
                                    noData = records.get("NODATA").getAsString();
                                    total = records.get("TOTAL").getAsString();
                                    alerts = records.get("ALERTS").getAsString();
                                }
                                showCounts();
                            } else {
                                showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                            }
                        } else {
                            showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<DashboardResponse> call, Throwable error) {
                    // A failure hides the progress bar and shows a toast, but leaves firstLoad and
                    // the stored counts unchanged.
                    progressBar.setVisibility(View.INVISIBLE);
                    Log.e("getDashboardData", "" + error.getMessage());
                    showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces frame_container with a detail fragment and adds it to the back stack, so Back
     * returns to this dashboard. The Bundle carries the status name and the openFromDashboard
     * flag.
     */
    private void openStatusFragment(String status) {
        DashboardDetailFragment dashboardFragment = new DashboardDetailFragment();
        getSessionHelper().setFilterText("");
        statusArgs.putString("status", status);
        statusArgs.putBoolean(ReportConstants.openFromDashboard, true);
        dashboardFragment.setArguments(statusArgs);
        fragmentManager.beginTransaction().replace(R.id.frame_container, dashboardFragment).addToBackStack(null).commit();
    }

    /**
     * Null, empty and "0" count as no data; any other string, such as "3", counts as data.
     */
    private boolean hasData(String count) {
        return count != null && !count.equals("") && !count.equals("0");
    }

    /**
     * Writes all seven stored strings to their views as they are, without formatting.
     */
    private void showCounts() {
        totalView.setText(total);
        runningView.setText(running);
        stopView.setText(stop);
        idleView.setText(idle);
        inactiveView.setText(inactive);
        noDataView.setText(noData);
        alertView.setText(alerts);
    }
}
