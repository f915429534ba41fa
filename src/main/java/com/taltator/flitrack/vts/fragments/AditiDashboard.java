/*
 * Shows a fleet status dashboard with counts of running, stopped, idle, inactive, no-data and
 * total vehicles plus an alert count, each in a tappable tile. onResume fetches the counts through
 * the API service, sending full parameters until a first response arrives and nulls after that.
 * onRefresh re-fetches with a "Reset" action, and the response callback writes the counts into the
 * text views. A tap opens DashboardDetailFragment with a status argument, or AlertReport for
 * alerts, but only if the tile kept its listener after applyClickPermissions and, for most tiles,
 * its count is non-zero. Counts are held in fields between responses, so a success with empty data
 * shows the previous values again.
 */
package com.taltator.flitrack.vts.fragments;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;

public class AditiDashboard extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {
    /**
     * Set at the end of onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.vg_dashboard)
    ViewGroup vgDashboard;
    private TextView runningText, inactiveText, stopText, idleText, noDataText, totalText, alertText;
    /**
     * Each count starts at "0" and keeps its last received value across loads, so the text views
     * fall back to these values when a response has no data.
     */
    private String runningCount = "0",
            stopCount = "0",
            inactiveCount = "0",
            idleCount = "0",
            noDataCount = "0",
            totalCount = "0",
            alertCount = "0";
    private FragmentManager fragmentManager;
    private View rootView;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Cleared only in onResponse, so after a network failure the next resume repeats the full
     * first-load request.
     */
    private boolean firstLoad = true;

    private void applyCircleBackground(View view, int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        view.setBackground(shape);
    }

    private void applyRoundedBackground(View view) {
        GradientDrawable shape = new GradientDrawable();
        // The radius is in pixels, not dp.
        shape.setCornerRadius(8);
        shape.setColor(ActivityCompat.getColor(getActivity(), R.color.cAlert));
        view.setBackground(shape);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInternetAvailable()) {
            if (firstLoad) {
                loadDashboardData("Open", getSession().getUserId(), "Overview", 0, getSession().getPagination());
            } else {
                // Later loads send null for action, user id, view and pagination, with only the
                // index fixed at 0.
                loadDashboardData(null, null, null, 0, null);
            }

        } else {
            showNoInternetMessage();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.aditi_dashboard, container,
                false);
        fragmentManager = getActivity().getSupportFragmentManager();


        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            if (actionBar != null) {
                actionBar.setTitle(R.string.DASHBOARD);
            }
        }


        totalText = rootView.findViewById(R.id.tvTotal);
        progressBar = rootView.findViewById(R.id.pbDashboard);
        runningText = rootView.findViewById(R.id.tvRunning);
        inactiveText = rootView.findViewById(R.id.tvInactive);
        stopText = rootView.findViewById(R.id.tvStop);
        idleText = rootView.findViewById(R.id.tvIdle);
        noDataText = rootView.findViewById(R.id.tvNoData);
        alertText = rootView.findViewById(R.id.tvAlert);

        rootView.findViewById(R.id.vgTotal).setOnClickListener(this);
        rootView.findViewById(R.id.vgRunning).setOnClickListener(this);
        rootView.findViewById(R.id.vgStop).setOnClickListener(this);
        rootView.findViewById(R.id.vgInactive).setOnClickListener(this);
        rootView.findViewById(R.id.vgIdle).setOnClickListener(this);
        rootView.findViewById(R.id.vgNoData).setOnClickListener(this);
        rootView.findViewById(R.id.vgAlert).setOnClickListener(this);

        //Refresh layout
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefresh);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(
                    ResourcesCompat.getColor(getResources(), R.color.mapBlue, null),
                    ResourcesCompat.getColor(getResources(), R.color.mapGreen, null),
                    ResourcesCompat.getColor(getResources(), R.color.mapYellow, null));
            swipeRefreshLayout.setOnRefreshListener(this);
        }
        // Must run after the listeners above are attached, because it removes some of them;
        // reversing the order would leave every tile clickable.
        applyClickPermissions();
        applyCircleBackground(runningText, ActivityCompat.getColor(getActivity(), R.color.cMoving));
        applyCircleBackground(stopText, ActivityCompat.getColor(getActivity(), R.color.cStop));

        applyCircleBackground(idleText, ActivityCompat.getColor(getActivity(), R.color.cIdle));
        applyCircleBackground(inactiveText, ActivityCompat.getColor(getActivity(), R.color.cInActive));
        applyCircleBackground(noDataText, ActivityCompat.getColor(getActivity(), R.color.cNoData));
        applyCircleBackground(totalText, ActivityCompat.getColor(getActivity(), R.color.cTotal));

        // The alert tile gets a rounded rectangle rather than the circles used for the counts.
        applyRoundedBackground((LinearLayout) rootView.findViewById(R.id.vgAlert));

        // Only vgDashboard is bound here; the other views were found by id above.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(false);
    }


    // Removes click handling from the sections whose codes are not among the selected items
    public void applyClickPermissions() {
        // Code "1243" controls all six status tiles and "1212" controls the alert tile; a tile
        // with no listener ignores taps entirely, with no snackbar either.
        if (!ReportConstants.selectedItems.contains("1243")) {
            rootView.findViewById(R.id.vgTotal).setOnClickListener(null);
            rootView.findViewById(R.id.vgRunning).setOnClickListener(null);
            rootView.findViewById(R.id.vgStop).setOnClickListener(null);
            rootView.findViewById(R.id.vgInactive).setOnClickListener(null);
            rootView.findViewById(R.id.vgIdle).setOnClickListener(null);
            rootView.findViewById(R.id.vgNoData).setOnClickListener(null);
        }

        if (!ReportConstants.selectedItems.contains("1212")) {
            rootView.findViewById(R.id.vgAlert).setOnClickListener(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears vgDashboard; a second unbind throws IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onClick(View view) {
        Snackbar snackbar = null;
        DashboardDetailFragment dashboardDetailFragment = new DashboardDetailFragment();
        // The filter is cleared on every tap, even for ids that reach the default branch and do
        // nothing else.
        getSession().setFilter("");
        switch (view.getId()) {
            default:
                return;
            // The total tile opens its detail list without checking its count, unlike the other
            // status tiles.
            case R.id.vgTotal:
                // commit only schedules the transaction, so the arguments set just below are in
                // place before the fragment is created.
                fragmentManager.beginTransaction().replace(R.id.frame_container, dashboardDetailFragment).addToBackStack("11").commit();
                Bundle bundle = new Bundle();
                bundle.putString("status", "TOTAL");
                bundle.putBoolean(ReportConstants.openFromDashboard, true);
                dashboardDetailFragment.setArguments(bundle);
                break;

            case R.id.vgRunning:
                // Empty text or exactly "0" counts as nothing to show; for example "5" opens the
                // RUNNING list, while "0" shows the snackbar.
                if (!runningText.getText().toString().equals("") && !runningText.getText().toString().equals("0")) {
                    fragmentManager.beginTransaction().replace(R.id.frame_container, dashboardDetailFragment).addToBackStack("11").commit();
                    Bundle runningBundle = new Bundle();
                    runningBundle.putBoolean(ReportConstants.openFromDashboard, true);
                    runningBundle.putString("status", "RUNNING");
                    dashboardDetailFragment.setArguments(runningBundle);
                } else {
                    snackbar = Snackbar.make(view, getAppContext().getString(R.string.nodata_available), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                break;

            case R.id.vgStop:
                if (!stopText.getText().toString().equals("") && !stopText.getText().toString().equals("0")) {
                    // The back stack names are only labels, and the stop tile's differs from the
                    // others.
                    fragmentManager.beginTransaction().replace(R.id.frame_container, dashboardDetailFragment).addToBackStack("14").commit();
                    Bundle stopBundle = new Bundle();
                    stopBundle.putBoolean(ReportConstants.openFromDashboard, true);
                    stopBundle.putString("status", "STOP");
                    dashboardDetailFragment.setArguments(stopBundle);
                } else {
                    snackbar = Snackbar.make(view, getAppContext().getString(R.string.nodata_available), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                break;

            case R.id.vgIdle:
                if (!idleText.getText().toString().equals("") && !idleText.getText().toString().equals("0")) {
                    fragmentManager.beginTransaction().replace(R.id.frame_container, dashboardDetailFragment).addToBackStack("11").commit();

                    Bundle idleBundle = new Bundle();
                    idleBundle.putBoolean(ReportConstants.openFromDashboard, true);
                    idleBundle.putString("status", "IDLE");
                    dashboardDetailFragment.setArguments(idleBundle);
                } else {
                    snackbar = Snackbar.make(view, getAppContext().getString(R.string.nodata_available), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                break;

            case R.id.vgInactive:
                if (!inactiveText.getText().toString().equals("") && !inactiveText.getText().toString().equals("0")) {
                    fragmentManager.beginTransaction().replace(R.id.frame_container, dashboardDetailFragment).addToBackStack("12").commit();
                    Bundle inactiveBundle = new Bundle();
                    inactiveBundle.putBoolean(ReportConstants.openFromDashboard, true);
                    inactiveBundle.putString("status", "INACTIVE");
                    dashboardDetailFragment.setArguments(inactiveBundle);
                } else {
                    snackbar = Snackbar.make(view, getAppContext().getString(R.string.nodata_available), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                break;

            case R.id.vgNoData:
                // The no-data tile never navigates; it only shows a message.
                snackbar = Snackbar.make(view, getAppContext().getString(R.string.no_data), Snackbar.LENGTH_SHORT);
                snackbar.show();
                break;

            case R.id.vgAlert:
                // This check trims the text and tests only for "0", so an empty alert count still
                // opens AlertReport.
                if (alertText.getText().toString().trim().equals("0")) {
                    snackbar = Snackbar.make(view, getAppContext().getString(R.string.nodata_available), Snackbar.LENGTH_SHORT);
                    snackbar.show();
                } else {
                    if (isInternetAvailable()) {
                        getSession().setFilter("");
                        startActivity(new Intent(getActivity(), AlertReport.class));
                    } else {
                        showNoInternetMessage();
                    }
                    // The break sits inside the else, but the "0" branch ends the switch anyway,
                    // so both paths behave the same.
                    break;
                }
        }
    }

    @Override
    public void onRefresh() {
        if (isInternetAvailable()) {
            loadDashboardData("Reset", getSession().getUserId(), "Overview", 0, getSession().getPagination());
        } else {
            showNoInternetMessage();
        }
        // The swipe spinner is hidden right away; progressBar is what shows the request in flight.
        swipeRefreshLayout.setRefreshing(false);
    }

    private void loadDashboardData(String action,
                                   String userId,
                                   String view,
                                   int lastIndex,
                                   String pagination) {
        progressBar.setVisibility(View.VISIBLE);


        try {
            // enqueue returns at once, and Retrofit runs the callbacks below on the main thread,
            // which is why they can touch views directly.
            getApiService().getDashboardData("getDashboardData",
                    getSession().getToken(),
                    null,
                    false,
                    action,
                    userId,
                    view,
                    lastIndex,
                    pagination).enqueue(new Callback<DashboardResponse>() {
                @Override
                public void onResponse(Call<DashboardResponse> call,
                                       Response<DashboardResponse> response) {

                    // Cleared on any HTTP response, including error codes whose body is null.
                    firstLoad = false;
                    getSession().setFilter("");
                    progressBar.setVisibility(View.INVISIBLE);
                    Log.e("getDashboardData", "" + response.body());
                    try {
                        DashboardResponse dashboardResponse = response.body();

                        if (dashboardResponse != null) {
                            // A null result field would throw here; the catch below would then
                            // swallow it with no message shown.
                            if (dashboardResponse.result.equals("SUCCESS")) {

                                // Only the first data element is read. If a key such as "IDLE" is
                                // missing, get returns null and getAsString throws, leaving
                                // RUNNING, STOP and INACTIVE updated in the fields but no text
                                // view updated.
                                if (dashboardResponse.data.size() > 0) {
                                    JsonObject jsonElement = dashboardResponse.data.get(0);
                                    runningCount = jsonElement.get("RUNNING").getAsString();
                                    stopCount = jsonElement.get("STOP").getAsString();
                                    inactiveCount = jsonElement.get("INACTIVE").getAsString();
                                    idleCount = jsonElement.get("IDLE").getAsString();
                                    noDataCount = jsonElement.get("NODATA").getAsString();
                                    totalCount = jsonElement.get("TOTAL").getAsString();
                                    alertCount = jsonElement.get("ALERTS").getAsString();
                                }
                                // The text views are set even when data is empty, so they show the
                                // stored counts, which are "0" before any data has arrived.
                                totalText.setText(totalCount);

                                runningText.setText(runningCount);
                                stopText.setText(stopCount);
                                idleText.setText(idleCount);
                                inactiveText.setText(inactiveCount);
                                noDataText.setText(noDataCount);
                                alertText.setText(alertCount);

                            } else {
                                showMessage(getAppContext().getString(R.string.oops_something_wrong_server));
                            }

                        } else {
                            showMessage(getAppContext().getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<DashboardResponse> call, Throwable t) {

                    // firstLoad stays true here, so the next resume sends the first-load
                    // parameters again.
                    progressBar.setVisibility(View.INVISIBLE);
                    Log.e("getDashboardData", "" + t.getMessage());
                    showMessage(getAppContext().getString(R.string.oops_something_wrong_server));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
