/*
 * Shows how many vehicles are in each status on a dashboard and opens a detail screen for a tapped
 * status. onCreateView binds the six count labels, the tile click handlers and pull-to-refresh,
 * and then restrictClicks may remove those handlers again. onResume and onRefresh both fetch the
 * counts through loadDashboard, whose callback saves the first record's values in the count
 * strings and writes them to the labels. The firstLoad flag makes resumes send the "Open"
 * parameters until a response arrives; after that, resumes send nulls and a zero flag. onClick
 * reads the label text to decide whether a status has rows before it swaps in a
 * DashboardDetailFragment.
 */
package com.taltator.flitrack.vts.fragments;

import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;

public class DashboardFragment2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private View rootView;
    private TextView totalText,runningText,stopText,inactiveText,idleText,noDataText;
    /**
     * Counts start at "0", so the labels show zero if a SUCCESS response carries an empty data
     * list. They are overwritten only when a record arrives, so otherwise they keep the last
     * values received.
     */
    private String runningCount = "0",stopCount="0",inactiveCount="0",idleCount="0",noDataCount="0",totalCount="0";
    private FragmentManager fragmentManager;
    private ProgressBar progressBar;
    /**
     * Cleared only in onResponse, so if the first request fails, the next resume sends the "Open"
     * parameters again.
     */
    private boolean firstLoad=true;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    public void onResume() {
        super.onResume();
        try {
            if(isConnected()) {
                if(firstLoad) {
                    // The first load sends "Open" with the helper's stored screen id and
                    // sub-action. The screen id is set to "" once any response arrives or a tile
                    // is tapped.
                    loadDashboard("Open", getHelper().getDashboardScreenId(),
                            "Overview", 0, getHelper().getSubAction());
                }else{
                    // Once a response has arrived, resumes send no open or reset marker and no
                    // screen id, slot name or token.
                    loadDashboard(null, null,
                            null, 0, null);
                }
            }else{
                checkConnectivity();
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState ) {
        rootView = inflater.inflate(R.layout.matro_dashaboard, container, false);
        if(getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if(actionBar != null)
                actionBar.setTitle(R.string.DASHBOARD);
        }
        // Kept for onClick, which uses it to swap the detail screen into frame_container.
        fragmentManager = getActivity().getSupportFragmentManager();

        totalText = (TextView) rootView.findViewById(R.id.tvTotal);
        progressBar=(ProgressBar)rootView.findViewById(R.id.pbDashboard);
        runningText = (TextView) rootView.findViewById(R.id.tvRunning);
        inactiveText = (TextView) rootView.findViewById(R.id.tvInactive);
        stopText = (TextView) rootView.findViewById(R.id.tvStop);
        idleText = (TextView) rootView.findViewById(R.id.tvIdle);
        noDataText = (TextView) rootView.findViewById(R.id.tvNoData);

        rootView.findViewById(R.id.vgTotal).setOnClickListener(this);
        rootView.findViewById(R.id.vgRunning).setOnClickListener(this);
        rootView.findViewById(R.id.vgStop).setOnClickListener(this);
        rootView.findViewById(R.id.vgInactive).setOnClickListener(this);
        rootView.findViewById(R.id.vgIdle).setOnClickListener(this);
        rootView.findViewById(R.id.vgNoData).setOnClickListener(this);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        if (swipeRefresh != null) {

            swipeRefresh.setColorSchemeColors(
                    ResourcesCompat.getColor(getResources(), R.color.mapBlue, null),
                    ResourcesCompat.getColor(getResources(), R.color.mapGreen, null),
                    ResourcesCompat.getColor(getResources(), R.color.mapYellow, null));
            swipeRefresh.setOnRefreshListener(this);

        }

        // Must run after the listeners are attached above, because it works by setting them back
        // to null; called earlier, it would have nothing to remove.
        restrictClicks();

        return rootView;
    }

    // Without item "1243" selected, the status tiles do not open details
    public void restrictClicks(){
        // The selection is read once per view creation, so a change takes effect only when the
        // view is rebuilt.
        if(!ReportConstants.selectedItems.contains("1243")){

            rootView.findViewById(R.id.vgTotal).setOnClickListener(null);
            rootView.findViewById(R.id.vgRunning).setOnClickListener(null);
            rootView.findViewById(R.id.vgStop).setOnClickListener(null);
            rootView.findViewById(R.id.vgInactive).setOnClickListener(null);
            rootView.findViewById(R.id.vgIdle).setOnClickListener(null);

            rootView.findViewById(R.id.vgNoData).setOnClickListener(null);


        }
    }
    private void loadDashboard(String fromOpen, String username, String slotName, int newFlag, String token) {
        // Both onResponse and onFailure hide this again.
        progressBar.setVisibility(View.VISIBLE);
        try {
            // The first argument names the server action and the user id comes from the helper;
            // the remaining parameters are passed through unchanged.
            getViewModel().getDashboardData("getDashboardData", getHelper().getUserId(), null, false,fromOpen, username, slotName, newFlag, token)

                    .enqueue(new Callback<DashboardResponse>() {
                        @Override
                        public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                            // Runs for any HTTP response, even a null body or a non-SUCCESS
                            // result, so later refreshes send an empty screen id.
                            getHelper().setDashboardScreenId("");
                            firstLoad = false;
                            progressBar.setVisibility(View.INVISIBLE);
                            Log.e("getDashboardData", "" + String.valueOf(response.body()));
                            try {
                                DashboardResponse brokerResponse = response.body();
                                if (brokerResponse != null) {
                                    // A null result throws here; the catch below swallows it, so
                                    // the labels stay unchanged and no toast appears.
                                    if (brokerResponse.result.equals("SUCCESS")) {

                                        // Only the first record is read. If a key is missing,
                                        // get(...).getAsString() throws before the labels are set.
                                        // For example, with no "IDLE" key the running, stop and
                                        // inactive strings are already updated, but no label
                                        // changes until a later response.
                                        if (brokerResponse.data.size()>0) {
                                            JsonObject jsonRecord=brokerResponse.data.get(0);
                                            runningCount=jsonRecord.get("RUNNING").getAsString();
                                            stopCount=jsonRecord.get("STOP").getAsString();
                                            inactiveCount=jsonRecord.get("INACTIVE").getAsString();
                                            idleCount=jsonRecord.get("IDLE").getAsString();
                                            noDataCount=jsonRecord.get("NODATA").getAsString();
                                            totalCount=jsonRecord.get("TOTAL").getAsString();
                                        }

                                        // Runs even when the list is empty, so each label shows
                                        // its previous value or the initial "0".
                                        totalText.setText(totalCount);
                                        runningText.setText(runningCount);
                                        stopText.setText(stopCount);
                                        idleText.setText(idleCount);
                                        inactiveText.setText(inactiveCount);
                                        noDataText.setText(noDataCount);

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
                        public void onFailure(Call<DashboardResponse> call, Throwable t) {
                            // Leaves firstLoad and the screen id untouched, so the next resume
                            // repeats the "Open" request.
                            progressBar.setVisibility(View.INVISIBLE);
                            Log.e("getDashboardData", "" + t.getMessage());
                            showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        // A new detail fragment is built for every tap, including taps that only show a snackbar.
        DashboardDetailFragment dashboardDetailFragment = new DashboardDetailFragment();
        getHelper().setDashboardScreenId("");
        Bundle bundle;
        switch (view.getId()) {
            case R.id.vgTotal:

                // commit() only schedules the transaction, so the arguments set just below are in
                // place before the fragment is created. The back-stack name is only a label; tiles
                // use "11", "14" or "12".
                fragmentManager.beginTransaction().
                        replace(R.id.frame_container, dashboardDetailFragment)
                        .addToBackStack("11").commit();
                bundle = new Bundle();
                bundle.putBoolean(ReportConstants.openFromDashboard, true);
                // The detail screen reads the "status" key to pick the category. The total tile
                // opens without checking its count.
                bundle.putString("status", "TOTAL");
                dashboardDetailFragment.setArguments(bundle);

                break;
            case R.id.vgRunning:

                // The check uses the label text, not runningCount. A label of "5" opens the detail
                // screen with status RUNNING, while "" or "0" shows a snackbar instead.
                if(runningText.getText().toString().equals("") || runningText.getText().toString().equals("0")) {
                    AppUtils.showSnackbar(view,getAttachedActivity().getString(R.string.nodata_available));
                }else {
                    fragmentManager.beginTransaction().
                            replace(R.id.frame_container, dashboardDetailFragment)
                            .addToBackStack("11").commit();
                    bundle = new Bundle();
                    bundle.putBoolean(ReportConstants.openFromDashboard, true);
                    bundle.putString("status", "RUNNING");
                    dashboardDetailFragment.setArguments(bundle);
                }

                break;
            case R.id.vgStop:

                if(stopText.getText().toString().equals("") || stopText.getText().toString().equals("0")) {
                    AppUtils.showSnackbar( view,getAttachedActivity().getString(R.string.nodata_available));
                }else {
                    fragmentManager.beginTransaction().
                            replace(R.id.frame_container, dashboardDetailFragment)
                            .addToBackStack("14").commit();
                    bundle = new Bundle();
                    bundle.putBoolean(ReportConstants.openFromDashboard, true);
                    bundle.putString("status", "STOP");
                    dashboardDetailFragment.setArguments(bundle);
                }

                break;
            case R.id.vgInactive:

                if(inactiveText.getText().toString().equals("") || inactiveText.getText().toString().equals("0")) {
                    AppUtils.showSnackbar( view,getAttachedActivity().getString(R.string.nodata_available));
                }else {
                    fragmentManager.beginTransaction().
                            replace(R.id.frame_container, dashboardDetailFragment)
                            .addToBackStack("12").commit();
                    bundle = new Bundle();
                    bundle.putBoolean(ReportConstants.openFromDashboard, true);
                    bundle.putString("status", "INACTIVE");
                    dashboardDetailFragment.setArguments(bundle);
                }

                break;
            case R.id.vgIdle:

                if(idleText.getText().toString().equals("") || idleText.getText().toString().equals("0")) {
                    AppUtils.showSnackbar( view,getAttachedActivity().getString(R.string.nodata_available));
                }else {
                    fragmentManager.beginTransaction().
                            replace(R.id.frame_container, dashboardDetailFragment)
                            .addToBackStack("11").commit();
                    bundle = new Bundle();
                    bundle.putBoolean(ReportConstants.openFromDashboard, true);
                    bundle.putString("status", "IDLE");
                    dashboardDetailFragment.setArguments(bundle);
                }

                break;

            case R.id.vgNoData:
                // The no-data tile never opens a detail screen; it shows the snackbar whatever its
                // count is.
                AppUtils.showSnackbar(view,getAttachedActivity().getString(R.string.no_data));

        }

    }

    @Override
    public void onRefresh() {
        if (isConnected()) {
            // A manual refresh sends "Reset" together with the current screen id and sub-action.
            loadDashboard("Reset", getHelper().getDashboardScreenId(),
                    "Overview", 0, getHelper().getSubAction());
        } else {
            checkConnectivity();
        }
            // Runs right after the request is queued, so the swipe spinner stops before the data
            // arrives and the progress bar is the only load indicator.
            swipeRefresh.setRefreshing(false);

    }
}
