/*
 * Shows a pie chart and labelled counts for the states running, stop, idle and no data, plus an
 * alert count, all fetched from a dashboard API call. onResume and a swipe refresh both go through
 * loadDashboardData. Its callback zeroes and refills the shared counter fields, then calls
 * drawPieChart and updateLabels. The click handlers read those same counters to decide whether to
 * open a detail page or show a "no data" snackbar. Views are bound in onCreateView and released in
 * onDestroyView through the Unbinder kept in binding.
 */
package com.taltator.flitrack.vts.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RoutInfoDashboard extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    Unbinder binding;
    @BindView(R.id.pie_chart)
    PieChart pieChart;
    @BindView(R.id.tv_alert)
    TextView tvAlert;
    @BindView(R.id.tv_running)
    TextView tvRunning;
    @BindView(R.id.vg_running)
    ViewGroup vgRunning;
    @BindView(R.id.tv_stop)
    TextView tvStop;
    @BindView(R.id.vg_stop)
    ViewGroup vgStop;
    @BindView(R.id.tv_idle)
    TextView tvIdle;
    @BindView(R.id.vg_idle)
    ViewGroup vgIdle;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.vg_alert)
    ViewGroup vgAlert;
    @BindView(R.id.vg_no_data)
    ViewGroup vgNoData;
    @BindView(R.id.vg_total)
    ViewGroup vgTotal;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    /**
     * Counters from the latest response, shared by the callback, the labels and the click
     * handlers. lastTotal keeps the total shown in the label and checked by the total click.
     * inactiveCount and noDataCount are summed wherever they are used: the chart slice, the label
     * and the no-data click.
     */
    private int lastTotal, runningCount = 0, stopCount = 0, inactiveCount = 0, idleCount = 0, noDataCount = 0, totalCount = 0, alertCount = 0;
    /**
     * True until the first response arrives. While it is true, onResume sends the "Open" request
     * built from preferences; after that it sends a request with null parameters.
     */
    private boolean initialLoad = true;

    /**
     * Returns the count as a percentage of totalCount; for example 3 of 12 gives 25.0. With a
     * total of 0 the float division gives NaN, but drawPieChart clears the chart in that case, so
     * those values are never drawn.
     */
    private float calculatePercent(int runningCount, int totalCount) {
        float f = (runningCount * 100.0f) / totalCount;
        Log.e("PERCENT", "" + f);
        return f;
    }

    /**
     * A zero slice gets an empty label so no "0%" text is drawn. Any other value is formatted with
     * the given DecimalFormat and a percent sign; with two fraction digits, 33.333 becomes
     * "33.33%".
     */
    private static final String formatPercentLabel(DecimalFormat mFormat, float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        if (value == 0) {
            return "";
        } else {
            return mFormat.format(value) + "%";
        }
    }

    /**
     * Shows progress and starts the asynchronous dashboard request; the result is handled in the
     * callback below. The parameters are passed straight to the service along with the project id
     * from preferences and fixed values for the other arguments.
     */
    private void loadDashboardData(String status, String timezone, String portal_id, int flag, String user_id) {
        showProgress(true);

        try {
            getApiService().getDashboardData("getDashboardData", getPreferences().getProjectId(), null, false, status, timezone, portal_id, flag, user_id).enqueue(new Callback<DashboardResponse>() {
                @Override
                public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                    // Clears the stored filter on every response, whether or not it succeeded.
                    getPreferences().setFilterData("");
                    initialLoad = false;
                    showProgress(false);
                    runningCount = 0;
                    stopCount = 0;
                    inactiveCount = 0;
                    idleCount = 0;
                    noDataCount = 0;
                    totalCount = 0;
                    alertCount = 0;
                    // The order matters: the counters are zeroed first and then filled from the
                    // first element of data. An empty data list leaves a total of zero, and the
                    // chart is then cleared instead of drawn.
                    DashboardResponse dd = null;
                    try {
                        dd = response.body();
                        if (dd != null) {
                            // On a result other than "SUCCESS" nothing is drawn. updateLabels
                            // below still runs and shows the zeroed counters, while lastTotal
                            // keeps its previous value.
                            if (dd.result.equals("SUCCESS")) {
                                if (dd.data.size() > 0) {
                                    JsonObject objects = dd.data.get(0);
                                    // Gson returns null for a missing key, so getAsInt then
                                    // throws. The catch below shows an "error" toast, and the
                                    // counters read before the missing key keep their new values.
                                    runningCount = objects.get("RUNNING").getAsInt();
                                    stopCount = objects.get("STOP").getAsInt();
                                    idleCount = objects.get("IDLE").getAsInt();
                                    inactiveCount = objects.get("INACTIVE").getAsInt();
                                    noDataCount = objects.get("NODATA").getAsInt();
                                    totalCount = objects.get("TOTAL").getAsInt();
                                    alertCount = objects.get("ALERTS").getAsInt();
                                }
                                lastTotal = totalCount;
                                ArrayList<PieEntry> entries = new ArrayList<>();
                                // Slices are added in the order running, stop, idle, no data,
                                // which must match the colour order in drawPieChart because
                                // colours are applied by index. The third argument stores the raw
                                // count as the entry's data.
                                entries.add(new PieEntry(calculatePercent(runningCount, totalCount), RoutInfoDashboard.this.getString(R.string.running), runningCount));
                                entries.add(new PieEntry(calculatePercent(stopCount, totalCount), RoutInfoDashboard.this.getString(R.string.stop), stopCount));
                                entries.add(new PieEntry(calculatePercent(idleCount, totalCount), RoutInfoDashboard.this.getString(R.string.idle), idleCount));
                                entries.add(new PieEntry(calculatePercent(inactiveCount + noDataCount, totalCount), RoutInfoDashboard.this.getString(R.string.no_data), inactiveCount + noDataCount));
                                drawPieChart(entries, totalCount);
                            }
                        } else {
                            showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                        }
                        updateLabels();
                    } catch (Exception e) {
                        Log.e("dashboard", "msg", e);
                        showToast("error");
                    }
                }

                @Override
                public void onFailure(Call<DashboardResponse> call, Throwable e) {
                    // initialLoad is not cleared here, so the next onResume repeats the first-load
                    // request.
                    showProgress(false);
                    Log.e("getDashboardData", "" + e.getMessage());
                    showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawPieChart(ArrayList<PieEntry> entries, int totalCount) {
        // With a total of zero the chart data is cleared and the method returns before colours or
        // data are set.
        pieChart.removeAllViews();
        if (totalCount == 0) {
            pieChart.clear();
            return;
        }
        List<Integer> colors = new ArrayList<>();
        colors.add(android.support.v4.content.ContextCompat.getColor(getAttachedActivity(), R.color.r_running));
        colors.add(android.support.v4.content.ContextCompat.getColor(getAttachedActivity(), R.color.r_stop));
        colors.add(android.support.v4.content.ContextCompat.getColor(getAttachedActivity(), R.color.r_idle));
        colors.add(android.support.v4.content.ContextCompat.getColor(getAttachedActivity(), R.color.r_no_data));

        com.github.mikephil.charting.data.PieDataSet dataSet = new com.github.mikephil.charting.data.PieDataSet(entries, null);
        dataSet.setSliceSpace(1f);
        dataSet.setColors(colors);

        PieData data = new PieData();
        data.setDataSet(dataSet);
        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(12f);
        data.setDrawValues(true);
        // In percent mode the chart recomputes each slice's share from the entry values. Because
        // the entries already hold percentages that sum to about 100, the drawn labels come out
        // the same.
        pieChart.setUsePercentValues(true);
        DecimalFormat mFormat = new DecimalFormat();
        mFormat.setMaximumFractionDigits(2);
        // Routes every drawn value through formatPercentLabel, so slices with zero get no text.
        data.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> formatPercentLabel(mFormat, value, entry, dataSetIndex, viewPortHandler));
        pieChart.setData(data);
        // Animates the slices in over 1400 ms, and invalidate requests the redraw.
        pieChart.animateY(1400, com.github.mikephil.charting.animation.Easing.EasingOption.EaseInOutQuad);
        pieChart.invalidate();
    }

    @SuppressLint("SetTextI18n")
    private void updateLabels() {
        pieChart.removeAllViews();
        // The total label uses lastTotal, not totalCount. After a response that is not a success,
        // this label keeps the previous total while the other labels show zero.
        tvTotal.setText(getString(R.string.total) + " - " + String.valueOf(lastTotal));
        tvRunning.setText(getString(R.string.running) + "\n" + String.valueOf(runningCount));
        tvStop.setText(getString(R.string.stop) + "\n" + String.valueOf(stopCount));
        tvIdle.setText(getString(R.string.idle) + "\n" + String.valueOf(idleCount));
        tvNoData.setText(getString(R.string.no_data) + "\n" + String.valueOf(noDataCount + inactiveCount));
        tvAlert.setText(getString(R.string.alert) + "\n" + String.valueOf(alertCount));
    }

    private void setupChart() {
        pieChart.setTouchEnabled(false);
        pieChart.getDescription().setEnabled(false);
        pieChart.setDrawEntryLabels(false);
        pieChart.getLegend().setEnabled(true);
        pieChart.setDrawHoleEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (isConnected()) {
                if (initialLoad) {
                    // The first load sends status "Open", portal "Overview" and the stored
                    // timezone and user id. Later resumes pass null for the status, timezone,
                    // portal and user.
                    loadDashboardData("Open", getPreferences().getTimezone(), "Overview", 0, getPreferences().getUserId());
                } else {
                    loadDashboardData(null, null, null, 0, null);
                }
            } else {
                checkConnectivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.route_info_dashboard, container, false);
        setActionBarTitle(getAttachedActivity().getString(R.string.DASHBOARD));
        binding = ButterKnife.bind(RoutInfoDashboard.this, rootView);
        swipeRefresh.setOnRefreshListener(this);
        setupChart();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        // Stores the context in the inherited activity field before calling super; the cast
        // requires the host to be a FragmentActivity.
        activity = (android.support.v4.app.FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding.unbind();
    }

    @OnClick(R.id.vg_alert)
    void onCLickAlert(View view) {
        // Acts only when the selected-items set contains "1212"; otherwise a tap does nothing. An
        // alert count of zero shows a snackbar instead of opening AlertReport.
        if (ReportConstants.selectedItems.contains("1212")) {
            if (alertCount == 0) {
                Snackbar.make(view, getAttachedActivity().getString(R.string.nodata_available),
                        Snackbar.LENGTH_SHORT).show();
            } else {
                if (isConnected()) {
                    startActivity(new Intent(getActivity(), AlertReport.class));
                } else {
                    checkConnectivity();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        try {
            if (isConnected()) {
                // A pull sends status "Reset" with the stored timezone and user id, unlike the
                // null-parameter request that onResume makes after the first load.
                loadDashboardData("Reset", getPreferences().getTimezone(), "Overview", 0, getPreferences().getUserId());
            } else {
                checkConnectivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stops the refresh spinner at once, because the request runs asynchronously and
        // loadDashboardData shows its own progress indicator.
        swipeRefresh.setRefreshing(false);
    }

    @OnClick({R.id.vg_running, R.id.vg_stop, R.id.vg_idle, R.id.vg_no_data, R.id.vg_total})
    public void onViewClicked(View view) {
        if (isConnected()) {
            // Nothing happens unless the selected-items set contains "1243". The filter is then
            // cleared, and the bundle marks the page as opened from the dashboard.
            if (ReportConstants.selectedItems.contains("1243")) {
                DashboardDetailFragment dashboardDetailFragment = new DashboardDetailFragment();
                getPreferences().setFilterData("");
                Bundle bundle = new Bundle();
                bundle.putBoolean(ReportConstants.openFromDashboard, true);
                dashboardDetailFragment.setArguments(bundle);
                String status = null;
                // Each group maps to a status string, and a zero count shows a snackbar and
                // returns before navigating. The no-data group sends "INACTIVE" but checks the
                // inactive plus no-data sum, and the total group checks lastTotal. For example,
                // with runningCount 0 a tap on the running group only shows the snackbar.
                switch (view.getId()) {
                    case R.id.vg_running:
                        if (runningCount == 0) {
                            AppUtils.showSnackbar(view, getAttachedActivity().getString(R.string.nodata_available));
                            return;
                        } else {
                            status = "RUNNING";
                        }
                        break;
                    case R.id.vg_stop:
                        if (stopCount == 0) {
                            AppUtils.showSnackbar(view, getAttachedActivity().getString(R.string.nodata_available));
                            return;
                        } else {
                            status = "STOP";
                        }
                        break;
                    case R.id.vg_idle:
                        if (idleCount == 0) {
                            AppUtils.showSnackbar(view, getAttachedActivity().getString(R.string.nodata_available));
                            return;
                        } else {
                            status = "IDLE";
                        }
                        break;
                    case R.id.vg_no_data:
                        if ((noDataCount + inactiveCount) == 0) {
                            AppUtils.showSnackbar(view, getAttachedActivity().getString(R.string.nodata_available));
                            return;
                        } else {
                            status = "INACTIVE";
                        }
                        break;
                    case R.id.vg_total:
                        if (lastTotal == 0) {
                            AppUtils.showSnackbar(view, getAttachedActivity().getString(R.string.nodata_available));
                            return;
                        }
                        status = "TOTAL";
                        break;
                }
                // status is null only for an id outside the five cases, and then the bundle
                // carries no status.
                if (status != null) {
                    bundle.putString("status", status);
                }
                // Opens the vehicleStatus page through the main activity instance, passing the
                // bundle built above.
                MainActivity.getInstance().openPage(ReportConstants.vehicleStatus, bundle, true);
            }
        } else {
            checkConnectivity();
        }
    }
}
