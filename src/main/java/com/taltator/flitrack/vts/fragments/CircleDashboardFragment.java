/*
 * Shows fleet vehicle counts by status around a circular menu, with the data fetched from the
 * dashboard API. onResume and onRefresh call loadDashboardData, which hides the count views and
 * enqueues the request. Its callback copies the first data row into the string count fields, and
 * updateLabels writes them back and shows the views. The same count fields gate navigation: the
 * circle menu listener and onClick refuse to open a report when the chosen count is the string
 * "0". onCreateView must run first, because it binds every view that loading, permissions and the
 * menu use.
 */
package com.taltator.flitrack.vts.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.taltator.flitrack.vts.widgets.circleMenu.CircleMenuView;
import com.taltator.tracknsync.vts.R;

/**
 * Acts as its own pull-to-refresh and click listener, and keeps every count as a string exactly as
 * the server sends it.
 */
public class CircleDashboardFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private TextView totalText;
    private TextView runningText;
    private TextView idleText;
    private TextView inactiveText;
    private TextView stopText;
    private TextView noDataText;
    private TextView idleLabel;
    /**
     * Stays true until a response of any kind arrives. A network failure or being offline leaves
     * it set, so the next onResume sends the opening request again.
     */
    private boolean firstLoad = true;
    /**
     * Each count starts as "0" and keeps its last value when a response has an empty data list, so
     * the menu and labels then reuse the older numbers.
     */
    private String stopCount = "0";
    private String runningCount = "0";
    private String inactiveCount = "0";
    private String idleCount = "0";
    private String noDataCount = "0";
    private String alertCount = "0";
    private CircleMenuView circleMenu;
    private ImageView alertIcon;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Shows only the value, sized at an absolute 36 px across all of its characters; for "12" the
     * span covers positions 0 to 2.
     */
    private void setStyledText(TextView textView, String value, String label) {
        Spannable span = new SpannableString(value);
        span.setSpan(new AbsoluteSizeSpan(36), 0, value.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }

    /**
     * Passes its arguments to the API unchanged. onResume sends all nulls after the first
     * response, while onRefresh always sends "Reset" with values read from the session.
     */
    private void loadDashboardData(String strFilter, String strUserId, String
            strLastCall, int iAns, String strUnitId) {
        showProgress(true);
        // The count views stay hidden until updateLabels runs, which happens only on a SUCCESS
        // result. The error, null-body and failure paths leave them hidden.
        runningText.setVisibility(View.INVISIBLE);
        idleLabel.setVisibility(View.INVISIBLE);
        inactiveText.setVisibility(View.INVISIBLE);
        idleText.setVisibility(View.INVISIBLE);
        stopText.setVisibility(View.INVISIBLE);
        totalText.setVisibility(View.INVISIBLE);
        noDataText.setVisibility(View.INVISIBLE);

        try {
            // The request runs asynchronously, so this method returns before any count changes.
            // The outer catch covers only building or enqueuing the call, not the callback.
            getApiService().getDashboardData("getDashboardData", getSession().getToken()
                    , null
                    , false, strFilter, strUserId
                    , strLastCall, iAns, strUnitId).enqueue(new Callback<DashboardResponse>() {
                @Override
                public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                    // Clears the stored user id on every response, including unsuccessful ones. A
                    // later pull-to-refresh then sends an empty user id instead of the one used on
                    // open.
                    getSession().setUserId("");
                    firstLoad = false;
                    Log.e("getDashboardData", "" + response.body());
                    showProgress(false);
                    try {
                        DashboardResponse dashboardResponse = response.body();
                        if (dashboardResponse != null) {
                            if (dashboardResponse.result.equals("SUCCESS")) {

                                // Only the first row is read. A missing key makes get return null
                                // and getAsString throw, after earlier counts have already been
                                // replaced; the catch below then shows the error toast.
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
                                    alertCount = obj.get("ALERTS")
                                            .getAsString();
                                }
                                // Runs even when the data list is empty, so the previous counts
                                // are shown again.
                                updateLabels();
                            } else {
                                showProgress(false);
                                showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                            }
                        } else {
                            showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception e) {
                        // Reached for a null result field, a missing key or a value that is not a
                        // primitive. The count views stay hidden in each of these cases.
                        showProgress(false);
                        Log.e("dashboard", "msg" ,e);
                        showToast("error");
                    }
                }

                @Override
                public void onFailure(Call<DashboardResponse> call, Throwable t) {
                    // firstLoad is not cleared here, so the next resume repeats the "Open"
                    // request.
                    showProgress(false);
                    Log.e("getDashboardData", "" + t.getMessage());
                    showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the text exactly with "0", so "00" or " 0" count as non-zero. On zero it shows the
     * no-data snackbar anchored on the circle menu and returns false, which makes the caller stop.
     */
    private boolean checkNonZero(String value) {
        if (value.equals("0")) {
            AppUtils.showSnackbar(circleMenu, getAttachedActivity().getString(R.string
                    .nodata_available));
            return false;
        }
        return true;
    }

    private void setupCircleMenu() {
        circleMenu.setEventListener(new CircleMenuView.OnMenuItemClickListener() {
            @Override public void onMenuItemClick(CircleMenuView circleCount, int index) {   String
                    status;    Bundle bundle = new Bundle();
                // Positions 0 to 4 map to RUNNING, STOP, IDLE, INACTIVE and NODATA. For example,
                // index 2 with idleCount "3" opens the status page with IDLE, while idleCount "0"
                // shows a snackbar and returns. Any other index does nothing.
                switch (index) {
                    case 0:
                        if (checkNonZero(runningCount)) {
                            status = "RUNNING";
                            break;
                        } else
                            return;
                    case 1:
                        if (checkNonZero(stopCount)) {
                            status = "STOP";
                            break;
                        } else
                            return;
                    case 2:
                        if (checkNonZero(idleCount)) {
                            status = "IDLE";
                            break;
                        } else
                            return;
                    case 3:
                        if (checkNonZero(inactiveCount)) {
                            status = "INACTIVE";
                            break;
                        } else
                            return;
                    case 4:
                        if (checkNonZero(noDataCount)) {
                            status = "NODATA";
                            break;
                        } else
                            return;
                    default:
                        return;
                }
                bundle.putString("status", status);
                bundle.putBoolean(ReportConstants.openFromDashboard, true);
                // Reached only after a status was chosen and its count passed the zero check. The
                // page is opened through the main activity's static instance.
                MainActivity.getInstance().openPage(ReportConstants.vehicleStatus, bundle, true);           }           });

    }

    /**
     * Called only from the success path of the callback. Counts go to views by their bound ids:
     * totalText (txtDasAlert) gets the alert count, idleLabel (txtIdle) gets the idle count, and
     * idleText (txtNodata) gets the no-data count.
     */
    private void updateLabels() {
        runningText.setVisibility(View.VISIBLE);
        idleLabel.setVisibility(View.VISIBLE);
        inactiveText.setVisibility(View.VISIBLE);
        idleText.setVisibility(View.VISIBLE);
        stopText.setVisibility(View.VISIBLE);
        totalText.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.VISIBLE);

        // Set as plain text without the size span, because onClick reads this text back to decide
        // whether the alert report may open.
        totalText.setText(alertCount);
        setStyledText(runningText, runningCount, getAttachedActivity().getString(R.string
                .running));
        setStyledText(inactiveText, inactiveCount, getAttachedActivity().getString(R.string
                .inactive));
        setStyledText(idleLabel, idleCount, getAttachedActivity().getString(R.string.idle));
        setStyledText(stopText, stopCount, getAttachedActivity().getString(R.string.stop));
        setStyledText(idleText, noDataCount, getAttachedActivity().getString(R.string.no_data));
    }

    @Override public void onResume() {
        super.onResume();

        try {
            if(isConnected()) {
                // The opening request uses filter "Open" with the session user id and unit id.
                // Later resumes send null for every string argument.
                if (firstLoad) {
                    loadDashboardData("Open", getSession().getUserId(), "Overview", 0,
                            getSession().getUnitId());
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

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tracknsync_dashboard, container, false);
        setActionBarTitle(getAttachedActivity().getString(R.string.DASHBOARD));

            getSession().prepareDashboard();
            ViewGroup chart = (ViewGroup) rootView.findViewById(R.id.img_bg);

            circleMenu = (CircleMenuView) rootView.findViewById(R.id.circle_menu);
            alertIcon = (ImageView) rootView.findViewById(R.id.imgAlert);
            runningText = (TextView) rootView.findViewById(R.id.txtRunning);
            idleLabel = (TextView) rootView.findViewById(R.id.txtIdle);
            inactiveText = (TextView) rootView.findViewById(R.id.txtInactive);
            idleText = (TextView) rootView.findViewById(R.id.txtNodata);
            stopText = (TextView) rootView.findViewById(R.id.txtStop);
            totalText = (TextView) rootView.findViewById(R.id.txtDasAlert);
            noDataText = (TextView) rootView.findViewById(R.id.lblAlert);

            // Registered before applyClickPermissions, which may clear it again. Reversing the
            // order would leave the alert icon clickable without code "1212".
            alertIcon.setOnClickListener(this);

            swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id
                    .swipeRefresh);

            // The null check lets a layout without a swipeRefresh view still work. onRefresh can
            // only be reached when this listener was set, so it does not repeat the check.
            if (swipeRefresh != null) {
                swipeRefresh.setColorSchemeColors(ResourcesCompat.getColor(getResources(), R.color
                        .mapBlue
                        , null)
                        , ResourcesCompat.getColor(getResources(), R.color.mapGreen, null)
                        , ResourcesCompat.getColor(getResources(), R.color.mapYellow, null));
                swipeRefresh.setOnRefreshListener(this);
            }

            applyClickPermissions();
            // Installed after the permission check, so the circle menu listener is not affected by
            // the permission codes.
            setupCircleMenu();

        return rootView;
    }

    @Override public void onAttach(Context activity){
        // Casts the context to FragmentActivity and stores it in the inherited activity field
        // before the super call. A context of any other type throws ClassCastException here.
        this.activity = (android.support.v4.app.FragmentActivity)activity;
        super.onAttach(activity);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    // Labels and the alert icon stay clickable only when their right code is among the selected items
    public void applyClickPermissions() {
        if (!ReportConstants.selectedItems.contains("1243")) {
            runningText.setOnClickListener(null);
            idleLabel.setOnClickListener(null);
            inactiveText.setOnClickListener(null);
            idleText.setOnClickListener(null);
            stopText.setOnClickListener(null);
        }

        // Each code is checked on its own, so a user can keep the status views while losing the
        // alert icon, or the reverse. Cleared listeners are only set again when the view is
        // recreated.
        if (!ReportConstants.selectedItems.contains("1212")) {
            alertIcon.setOnClickListener(null);
        }
    }

    @Override public void onClick(View view) {

        // The decision reads totalText's displayed text, which updateLabels fills with the alert
        // count, so the check uses the last value shown rather than a field.
        switch (view.getId()) {
            case R.id.imgAlert:
            case R.id.txtDasAlert:
                if (checkNonZero(totalText.getText().toString().trim())) {
                    // Connectivity is checked only after the count check passes. Without a
                    // network, the no-internet dialog appears instead of the alert report.
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        startActivity(new Intent(getActivity(), AlertReport.class));
                    } else {
                        NetworkUtils.showNoInternetDialog(getActivity());
                    }
                }
                break;
            default:
                return;
        }
    }

    /**
     * A manual refresh always sends "Reset". Because each response clears the session user id, the
     * user id sent here is empty once any earlier response has arrived.
     */
    @Override public void onRefresh() {
        try {
            if(isConnected()) {
                loadDashboardData("Reset", getSession().getUserId(), "Overview", 0, getSession().getUnitId());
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
