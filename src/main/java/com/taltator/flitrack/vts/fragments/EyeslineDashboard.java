/*
 * Shows a fleet-status dashboard: per-status vehicle counts, an alert count and a donut chart of
 * each status's share of the total. onResume and a swipe-to-refresh both call fetchDashboardData,
 * which queues an async request. Its callback fills the text views and hands percentage entries to
 * drawPieChart. Tapping a status tile or the total image opens a vehicle-status page filtered to
 * that status, and tapping the alert tile opens AlertReport. Those tap handlers read the counts
 * back from the text views and from totalCount, so they only react usefully after a successful
 * response.
 */
package com.taltator.flitrack.vts.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;
import java.util.List;

public class EyeslineDashboard extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.pie_chart)
    PieChart pieChart;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;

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
    @BindView(R.id.tv_inactive)
    TextView tvInactive;
    @BindView(R.id.vg_in_active)
    ViewGroup vgInActive;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.vg_alert)
    ViewGroup vgAlert;
    @BindView(R.id.vg_no_data)
    ViewGroup vgNoData;
    @BindView(R.id.img_total)
    ImageView imgTotal;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    /**
     * TOTAL from the last successful response, 0 before any. The total-image tap checks this
     * number, not a text view.
     */
    private int totalCount;
    /**
     * True until the first response arrives. It makes onResume send the "Open" parameters once and
     * send nulls on every later resume.
     */
    private boolean initialLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.eyesline_dashboard, container, false);
        setActionBarTitle(getAttachedActivity().getString(R.string.DASHBOARD));
        // Binding must run before setupChart and the listener registration, because both use bound
        // fields that are null until then.
        unbinder = ButterKnife.bind(this, rootView);
        swipeRefresh.setOnRefreshListener(this);
        setupChart();
        return rootView;

    }

    @Override
    public void onAttach(Context context) {
        // Stored before super.onAttach. The cast throws ClassCastException if the host context is
        // not a FragmentActivity.
        this.activity = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so they are not used after the view is gone. Calling this
        // twice throws, so it must stay paired with the single bind in onCreateView.
        unbinder.unbind();
    }

    /**
     * Gives the share of value in total as a percentage in float. For example, 3 of 12 gives 3 *
     * 100.0 / 12 = 25.0.
     */
    private float percentage(int value, int total) {
        return value * 100.0F / total;
    }


    /**
     * Fetch Eyesline dashboard data
     */
    private void fetchDashboardData(String action, String vehicleType, String vehicleStatus, int tripID, String group) {
        // Progress is hidden again in either onResponse or onFailure. The outer catch below does
        // not hide it.
        showProgress(true);

        try {
            // The first four arguments are fixed, and only the last five come from the caller.
            // enqueue runs the request asynchronously, so this method returns before any view is
            // updated.
            getViewModel().getDashboardData("getDashboardData",
                    getHelper().getUserId(),
                    null,
                    false,
                    action, vehicleType, vehicleStatus, tripID, group).enqueue(new Callback<DashboardResponse>() {
                @Override
                public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                    // The helper's filter is cleared on every response, including unsuccessful
                    // ones.
                    getHelper().setFilter("");
                    initialLoad = false;
                    showProgress(false);
                    // Every count starts at 0. A SUCCESS response with an empty data list
                    // therefore shows zeros everywhere and sets totalCount to 0.
                    int mTotal = 0, mRunning = 0, mStop = 0, mIdle = 0, mInActive = 0, mNoData = 0, mAlerts = 0;
                    try {
                        DashboardResponse dashboardResponse = response.body();
                        if (dashboardResponse != null) {
                            if (dashboardResponse.result.equals("SUCCESS")) {

                                // Only the first record is read. A missing key makes get() return
                                // null, and the resulting exception is caught below and shown as
                                // the "error" toast.
                                if (dashboardResponse.data.size() > 0) {
                                    JsonObject jsonRecord = dashboardResponse.data.get(0);
                                    mRunning = jsonRecord.get("RUNNING").getAsInt();
                                    mStop = jsonRecord.get("STOP").getAsInt();
                                    mIdle = jsonRecord.get("IDLE").getAsInt();
                                    mInActive = jsonRecord.get("INACTIVE").getAsInt();
                                    mNoData = jsonRecord.get("NODATA").getAsInt();
                                    mTotal = jsonRecord.get("TOTAL").getAsInt();
                                    mAlerts = jsonRecord.get("ALERTS").getAsInt();
                                }

                                // Saved for the total-image tap check in onViewClicked.
                                totalCount = mTotal;

                                tvRunning.setText(String.valueOf(mRunning));
                                tvStop.setText(String.valueOf(mStop));
                                tvIdle.setText(String.valueOf(mIdle));
                                tvInactive.setText(String.valueOf(mInActive));
                                tvNoData.setText(String.valueOf(mNoData));
                                tvAlert.setText(String.valueOf(mAlerts));

                                // Entries are added in the fixed order running, stop, idle,
                                // inactive, no data, which must match the color order in
                                // drawPieChart. Example: counts 3, 4, 1, 2, 2 of 12 give slices of
                                // 25.0, 33.3, 8.3, 16.7 and 16.7.
                                ArrayList<PieEntry> values = new ArrayList<>();
                                values.add(new PieEntry(percentage(mRunning, mTotal), 1));
                                values.add(new PieEntry(percentage(mStop, mTotal), 2));
                                values.add(new PieEntry(percentage(mIdle, mTotal), 3));
                                values.add(new PieEntry(percentage(mInActive, mTotal), 4));
                                values.add(new PieEntry(percentage(mNoData, mTotal), 5));

                                drawPieChart(values, mTotal);
                            } else {
                                showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                            }
                        } else {
                            showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception e) {
                        // Any exception while reading or applying the response ends here, after
                        // the progress indicator has already been hidden.
                        Log.e("dashboard", "msg", e);
                        showToast("error");
                    }
                }

                @Override
                public void onFailure(Call<DashboardResponse> call, Throwable t) {
                    // Network or conversion failures only hide progress and show the server-error
                    // toast. The existing text views keep their previous values.
                    showProgress(false);
                    Log.e("getDashboardData", "" + t.getMessage());
                    showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawPieChart(ArrayList<PieEntry> values, int mTotal) {
        // Clears child views first so repeated refreshes do not stack on top of each other.
        pieChart.removeAllViews();

        String title = "" + mTotal;
        String total = getAttachedActivity().getString(R.string.total);

        // create a new span and format the string
        SpannableStringBuilder builder = new SpannableStringBuilder(title + total);
        ForegroundColorSpan red = new ForegroundColorSpan(Color.RED);
        ForegroundColorSpan green = new ForegroundColorSpan(Color.GREEN);
        builder.setSpan(red, 0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(green, title.length(), title.length() + total.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // The center text is the total count, a line break, then the upper-cased "total" string.
        Spannable spannable = new SpannableString(title + "\n" + getAttachedActivity().getString(R.string.total).toUpperCase());
        ForegroundColorSpan white = new ForegroundColorSpan(Color.WHITE);
        ForegroundColorSpan gray = new ForegroundColorSpan(Color.GRAY);
        spannable.setSpan(white, 0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // The gray span starts right after the number and runs one character past the label's
        // length, so it also covers the line break.
        spannable.setSpan(gray, title.length(), title.length() + total.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Only the number is enlarged, to 100 pixels, because no dip flag is given.
        spannable.setSpan(new AbsoluteSizeSpan(100), 0, title.length(), Spannable.SPAN_POINT_MARK);
        pieChart.setCenterText(spannable);


        // One color per entry, in the same order the entries were added in onResponse. Reordering
        // either list mislabels the slices.
        final List<Integer> colors = new ArrayList<>();
        colors.add(ContextCompat.getColor(getAttachedActivity(), R.color.cMoving));
        colors.add(ContextCompat.getColor(getAttachedActivity(), R.color.cStop));
        colors.add(ContextCompat.getColor(getAttachedActivity(), R.color.cIdle));
        colors.add(ContextCompat.getColor(getAttachedActivity(), R.color.cInActive));
        colors.add(ContextCompat.getColor(getAttachedActivity(), R.color.cNoData));

        PieDataSet dataSet = new PieDataSet(values, null);
        dataSet.setColors(colors);

        PieData data = new PieData();
        data.setDataSet(dataSet);
        data.setValueTextColor(Color.WHITE);
        // Slice values are hidden, so the chart shows shares only by slice size, with the counts
        // shown in the text views.
        data.setDrawValues(false);

        pieChart.setData(data);
        // Slices animate in over 1400 ms with an ease-in-out curve.
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        pieChart.invalidate();
    }

    private void setupChart() {
        // The chart is display-only, and taps go to the tile views instead.
        pieChart.setTouchEnabled(false);
        pieChart.getDescription().setEnabled(false);

        pieChart.setDrawEntryLabels(false);
        pieChart.getLegend().setEnabled(false);

        pieChart.setTransparentCircleRadius(0);
        pieChart.setHoleColor(Color.TRANSPARENT);
        // The hole takes 80 percent of the radius and is transparent, which turns the pie into a
        // thin ring around the center text.
        pieChart.setHoleRadius(80);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (isConnected()) {
                // The first visible load sends "Open" with the stored vehicle type and group.
                // Later resumes send only nulls and 0.
                if (initialLoad) {
                    fetchDashboardData("Open", getHelper().getVehicleType(), "Overview", 0, getHelper().getGroup());
                } else {
                    fetchDashboardData(null, null, null, 0, null);
                }
            } else {
                checkConnectivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.vg_running, R.id.vg_stop, R.id.vg_idle, R.id.vg_in_active, R.id.img_total, R.id.vg_no_data})
    public void onViewClicked(View view) {
        if (isConnected()) {
            // The whole tap is ignored unless ReportConstants.selectedItems contains this entry.
            // Only the offline case gets feedback.
            if (ReportConstants.selectedItems.contains("1243")) {
                DashboardDetailFragment detailFragment = new DashboardDetailFragment();
                Bundle args = new Bundle();
                args.putBoolean(ReportConstants.openFromDashboard, true);
                detailFragment.setArguments(args);
                String status;
                switch (view.getId()) {
                    case R.id.vg_running:
                        // A tile whose count text is empty or "0" shows a snackbar and returns
                        // before any page is opened.
                        if (tvRunning.getText().toString().equals("") || tvRunning.getText().toString().equals("0")) {
                            AppUtils.showSnackbar(view, getAttachedActivity().getString(R.string.nodata_available));
                            return;
                        }
                        status = "RUNNING";
                        args.putString("status", status);
                        break;
                    case R.id.vg_stop:
                        if (tvStop.getText().toString().equals("") || tvStop.getText().toString().equals("0")) {
                            AppUtils.showSnackbar(view, getAttachedActivity().getString(R.string.nodata_available));
                            return;
                        }
                        status = "STOP";
                        args.putString("status", status);
                        break;
                    case R.id.vg_idle:
                        if (tvIdle.getText().toString().equals("") || tvIdle.getText().toString().equals("0")) {
                            AppUtils.showSnackbar(view, getAttachedActivity().getString(R.string.nodata_available));
                            return;
                        }
                        status = "IDLE";
                        args.putString("status", status);
                        break;
                    case R.id.vg_in_active:
                        if (tvInactive.getText().toString().equals("") || tvInactive.getText().toString().equals("0")) {
                            AppUtils.showSnackbar(view, getAttachedActivity().getString(R.string.nodata_available));
                            return;
                        }
                        status = "INACTIVE";
                        args.putString("status", status);
                        break;
                    case R.id.vg_no_data:
                        if (tvNoData.getText().toString().equals("") || tvNoData.getText().toString().equals("0")) {
                            AppUtils.showSnackbar(view, getAttachedActivity().getString(R.string.nodata_available));
                            return;
                        }
                        status = "NODATA";
                        args.putString("status", status);
                        break;
                    case R.id.img_total:
                        // This case checks the stored totalCount rather than a text view, because
                        // the total only appears as chart center text.
                        if (totalCount == 0) {
                            AppUtils.showSnackbar(view, getAttachedActivity().getString(R.string.nodata_available));
                            return;
                        }
                        status = "TOTAL";
                        args.putString("status", status);
                        break;
                }
                // This line is reached only after one of the listed ids matched and put a status
                // string into args.
                MainActivity.getInstance().openPage(ReportConstants.vehicleStatus, args, true);
            }
        } else {
            checkConnectivity();
        }
    }


    @OnClick(R.id.vg_alert)
    void onCLickAlert(View view) {
        // As in onViewClicked, nothing happens unless the entry is present. Here the zero check
        // runs before the connectivity check.
        if (ReportConstants.selectedItems.contains("1212")) {
            if (tvAlert.getText().toString().trim().equals("0"))
                Snackbar.make(view, getAttachedActivity().getString(R.string.nodata_available), Snackbar.LENGTH_SHORT).show();
            else {
                if (isConnected())
                    startActivity(new Intent(getActivity(), AlertReport.class));
                else
                    checkConnectivity();
            }
        }
    }

    @Override
    public void onRefresh() {
        try {
            if (isConnected())
                fetchDashboardData("Reset", getHelper().getVehicleType(), "Overview", 0, getHelper().getGroup());
            else
                checkConnectivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stops the swipe spinner right away, since the request is still running. showProgress
        // tracks the actual request instead.
        swipeRefresh.setRefreshing(false);
    }

}
