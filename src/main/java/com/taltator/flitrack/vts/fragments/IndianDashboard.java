/*
 * Fetches vehicle status counts for the session user from the dashboard API and shows them as text
 * tiles and as a pie chart of each nonzero status's share of the total. It opens a detail list
 * when a tile is tapped. onCreateView finds the tiles and wires the click and pull-to-refresh
 * listeners. onResume and onRefresh start loadDashboardData, whose asynchronous callback writes
 * the count fields that onClick later reads. Until a successful response with a data row arrives
 * those fields stay null, so a tap before then shows the no-data snackbar. Tile clicks replace the
 * activity's frame container with DashboardDetailFragment and add it to the back stack.
 */
package com.taltator.flitrack.vts.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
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

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;

import org.achartengine.ChartFactory;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

import java.text.NumberFormat;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IndianDashboard extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener ,View.OnClickListener{
    private SwipeRefreshLayout swipeRefresh;
    private View rootView;
    private Unbinder unbinder;
    private FragmentManager fragmentManager;
    private ProgressBar progressBar;
    private Bundle args;
    private ViewGroup vgMoving,vgIgnOff,vgIdle,vgInActive,vgTotal;
    private TextView tvMoving,tvInActive,tvIdle,tvIgnOff,tvTotal,tvNoData;
    /**
     * Counts are kept as the server's strings. The response callback writes them and onClick
     * checks them with isValidCount; each stays null until a successful response carries a data
     * row.
     */
    private String stopCount,runningCount,idleCount,inactiveCount,totalCount,noDataCount;
    /**
     * Set false on any response, even an error or a null body, but not on a failure, so a resume
     * after a failed request repeats the opening "Open" call.
     */
    private boolean firstLoad = true;

    /**
     * Bound by ButterKnife.bind in onCreateView, after the manual lookups, and set back to null by
     * unbinder.unbind in onDestroyView.
     */
    @BindView(R.id.vg_dashboard)
    ViewGroup vgDashboard;

    /**
     * Fetches counts asynchronously and redraws tiles and chart in the callback; the progress bar
     * is shown here and hidden on a response or a failure.
     */
    private void loadDashboardData(String extra , String id , String text , int type , String searchBy){
        // Shown before the call is built; each callback hides it before doing anything else, so it
        // is hidden even when the body later fails to parse.
        progressBar.setVisibility(View.VISIBLE);
        try {
            // The first four request values are fixed: the action name, the session's user id,
            // null and false; the caller's five arguments follow in order. enqueue returns at
            // once, and Retrofit runs onResponse or onFailure later on the Android main thread,
            // which is why they can touch views directly.
            getApiService().getDashboardData("getDashboardData", getSession().getUserId(),null,false,extra,id,text,type,searchBy )
                    .enqueue(new Callback<DashboardResponse>() {
                        @Override
                        public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                            // The session filter id is used by one request only: any response
                            // clears it, so a later pull-to-refresh, which reads getFilterId
                            // again, sends the cleared value.
                            getSession().setFilterId("");
                            firstLoad = false;
                            progressBar.setVisibility(View.INVISIBLE);
                            Log.e("getDashboardData",""+response.body());
                            try {
                                DashboardResponse data = response.body();
                                // Retrofit leaves body() null for a non-success HTTP status, so
                                // that case and an empty body both end here with the generic
                                // server error.
                                if (data == null) {
                                    showMessage(getAppContext().getString(R.string.oops_something_wrong_server));
                                    return;
                                }
                                // Any result other than SUCCESS shows the same server error and
                                // leaves the tiles and chart as they were.
                                if (data.result.equals("SUCCESS")) {
                                    // Only the first row is read. With no rows the fields keep
                                    // their previous values; on a first load they are still null,
                                    // so the equals checks below throw and the outer catch prints
                                    // the trace without drawing anything.
                                    if(data.data.size() > 0) {
                                        JsonObject object = data.data.get(0);
                                        // getAsString accepts either a JSON number or a string. A
                                        // missing key makes object.get return null, the call
                                        // throws, and the keys after it are not read.
                                        runningCount = object.get("RUNNING").getAsString();
                                        stopCount = object.get("STOP").getAsString();
                                        inactiveCount = object.get("INACTIVE").getAsString();
                                        idleCount = object.get("IDLE").getAsString();
                                        noDataCount = object.get("NODATA").getAsString();
                                        totalCount = object.get("TOTAL").getAsString();
                                    }


                                    CategorySeries series = new CategorySeries("Android version distribution as on October 1, 2012");
                                    ArrayList<Integer> colours = new ArrayList<>();
                                    // Zero counts get no slice, and a colour is added only
                                    // together with its slice, so series item i and colours.get(i)
                                    // always describe the same status. Example: RUNNING 3, STOP 0,
                                    // IDLE 1, INACTIVE 0, NODATA 0, TOTAL 4 gives slices 0.75 and
                                    // 0.25, coloured piegreen and pieyellow.
                                    if(!runningCount.equals("0"))
                                    {
                                        // Each slice is a fraction of the total rather than a raw
                                        // count; the percent formatter set below turns 0.75 into
                                        // 75%.
                                        series.add("", Double.parseDouble(runningCount) / Integer.parseInt(totalCount) );
                                        colours.add(android.support.v4.app.ActivityCompat.getColor(getActivity(), R.color.piegreen));
                                    }
                                    if(!stopCount.equals("0"))
                                    {
                                        series.add("", Double.parseDouble(stopCount)/Integer.parseInt(totalCount));
                                        colours.add(android.support.v4.app.ActivityCompat.getColor(getActivity(), R.color.piered));
                                    }
                                    if(!idleCount.equals("0"))
                                    {
                                        series.add("", Double.parseDouble(idleCount) / Integer.parseInt(totalCount) );
                                        colours.add(android.support.v4.app.ActivityCompat.getColor(getActivity(), R.color.pieyellow));
                                    }
                                    if(!inactiveCount.equals("0"))
                                    {
                                        series.add("", Double.parseDouble(inactiveCount) / Integer.parseInt(totalCount) );
                                        colours.add(android.support.v4.app.ActivityCompat.getColor(getActivity(), R.color.pieblue));
                                    }
                                    if (!noDataCount.equals("0")) {
                                        series.add("", Double.parseDouble(noDataCount) / Integer.parseInt(totalCount));
                                        colours.add(android.support.v4.app.ActivityCompat.getColor(getActivity(), R.color.pieblack));
                                    }

                                    // The tiles show the raw strings, zero included, whether or
                                    // not a slice was drawn for them.
                                    tvMoving.setText(runningCount);
                                    tvIgnOff.setText(stopCount);
                                    tvIdle.setText(idleCount);
                                    tvNoData.setText(noDataCount);
                                    tvTotal.setText(totalCount);
                                    tvInActive.setText(inactiveCount);

                                    // One SimpleSeriesRenderer is added per slice, in slice order,
                                    // so the chart pairs renderer and slice by index. The
                                    // DefaultRenderer settings turn off labels, legend, pan and
                                    // zoom and show each slice's value in white.
                                    DefaultRenderer renderer = new DefaultRenderer();
                                    for (int i = 0; i < series.getItemCount(); i++) {
                                        SimpleSeriesRenderer r = new SimpleSeriesRenderer();
                                        r.setColor(colours.get(i));
                                        renderer.setShowLabels(false);
                                        renderer.setDisplayValues(true);
                                        renderer.setLabelsColor(Color.WHITE);
                                        renderer.setLabelsTextSize(20f);
                                        renderer.setShowLegend(false);
                                        renderer.setPanEnabled(false);
                                        renderer.setZoomEnabled(false);
                                        // getPercentInstance multiplies by 100 and rounds to a
                                        // whole percent in the default locale, so 0.333 is shown
                                        // as 33%.
                                        r.setChartValuesFormat(NumberFormat.getPercentInstance());
                                        renderer.addSeriesRenderer(r);
                                    }

                                    // The container is emptied first so that each successful load
                                    // replaces the previous pie instead of adding a second one
                                    // beside it.
                                    RelativeLayout chartLayout = rootView.findViewById(R.id.chart);
                                    chartLayout.removeAllViews();
                                    chartLayout.addView(ChartFactory.getPieChartView(getActivity(),series,
                                            renderer));


                                } else {
                                    showMessage(getAppContext().getString(R.string.oops_something_wrong_server));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<DashboardResponse> call, Throwable t) {
                            // On a network or conversion failure the bar is hidden and the server
                            // error is shown; the counts and firstLoad are left unchanged.
                            progressBar.setVisibility(View.INVISIBLE);
                            Log.e("getDashboardData",""+t.getMessage());
                            showMessage(getAppContext().getString(R.string.oops_something_wrong_server));
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * To open status list
     * @param status the vehicle status to list
     */
    private void openStatusList(String status){

        // args is the single Bundle created in onCreateView. Each call overwrites its status and
        // sets openFromDashboard to true before handing it to the new fragment.
        DashboardDetailFragment selectedFragment = new DashboardDetailFragment();
        args.putString("status",status);
        args.putBoolean(ReportConstants.openFromDashboard,true);
        selectedFragment.setArguments(args);
        // replace swaps out whatever occupies frame_container, and addToBackStack(null) lets Back
        // return to the dashboard.
        fragmentManager.beginTransaction().replace(R.id.frame_container, selectedFragment).addToBackStack(null).commit();

    }

    /**
     * Returns false for null, "" and "0", so a tile opens its list only after a load has given it
     * a nonzero text such as "12".
     */
    private boolean isValidCount(String count){
        return count != null && !count.equals("") && !count.equals("0");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads while online, so returning from a detail list fetches the counts
        // again.
        if (isInternetAvailable()) {
            // Until a response has arrived, the request is the opening one: the session filter id,
            // "Overview", 0 and the search-by value. After that, the optional arguments are all
            // null.
            if(firstLoad)
                loadDashboardData("Open", getSession().getFilterId(), "Overview", 0, getSession().getSearchBy());
            else
                loadDashboardData(null,null,null,0,null);
        }else{
            showNoInternet();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.indian_dashboard, container, false);
        // A fresh Bundle is made per created view; openStatusList reuses it for every detail
        // fragment opened from this view.
        args = new Bundle();
        if (getActivity() != null) {
            android.support.v7.app.ActionBar get = ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar();
            if (get != null) {
                get.setTitle(R.string.DASHBOARD);
            }
        }
        // Views and listeners are wired whether or not the network is up at creation, so a resume
        // after the network returns loads into them.
        {
            // The activity's fragment manager is used, so detail fragments replace this dashboard
            // in the activity's container.
            fragmentManager = getActivity().getSupportFragmentManager();

            getSession().clearSelection();

            progressBar = rootView.findViewById(R.id.progress_bar);

            tvTotal = rootView.findViewById(R.id.tv_total);
            tvMoving = rootView.findViewById(R.id.tv_moving);
            tvIgnOff = rootView.findViewById(R.id.tv_ign_off);
            tvIdle = rootView.findViewById(R.id.tv_idle);
            tvNoData = rootView.findViewById(R.id.tv_no_data);
            tvInActive = rootView.findViewById(R.id.tv_in_active);


            vgMoving = rootView.findViewById(R.id.vg_moving);
            vgIgnOff = rootView.findViewById(R.id.vg_ign_off);
            vgIdle = rootView.findViewById(R.id.vg_idle);
            vgInActive = rootView.findViewById(R.id.vg_in_active);
            vgTotal = rootView.findViewById(R.id.vg_total);

            // Only the five tile groups are clickable; the no-data count has a text view but no
            // group and no click path.
            vgTotal.setOnClickListener(this);
            vgMoving.setOnClickListener(this);
            vgIgnOff.setOnClickListener(this);
            vgIdle.setOnClickListener(this);
            vgInActive.setOnClickListener(this);

            // The refresh listener is set only when the layout has this view. onRefresh uses
            // swipeRefresh without a check, but it can only be reached through this listener.
            swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
            if(swipeRefresh != null) {
                swipeRefresh.setColorSchemeColors(android.support.v4.content.res.ResourcesCompat.getColor(getResources(),R.color.mapBlue, null),
                        android.support.v4.content.res.ResourcesCompat.getColor(getResources(),R.color.mapGreen, null),
                        android.support.v4.content.res.ResourcesCompat.getColor(getResources(),R.color.mapYellow, null));
                swipeRefresh.setOnRefreshListener(this);
            }
            // Must follow the setOnClickListener calls above, since it works by removing them; if
            // run earlier, those calls would set the listeners again.
            disableClicksIfNotAllowed();
        }
        // Fills vgDashboard through IndianDashboard_ViewBinding and keeps the Unbinder for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment to take part in the activity's options menu.
        setHasOptionsMenu(true);
    }

    public void disableClicksIfNotAllowed() {
        // Without the "1243" entry in ReportConstants.selectedItems, every tile listener is
        // removed, so taps do nothing at all rather than showing a snackbar.
        if(!ReportConstants.selectedItems.contains("1243")){
            vgTotal.setOnClickListener(null);
            vgMoving.setOnClickListener(null);
            vgIgnOff.setOnClickListener(null);
            vgIdle.setOnClickListener(null);
            vgInActive.setOnClickListener(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls vgDashboard; the binding throws IllegalStateException if unbind is reached a
        // second time for the same bind.
        unbinder.unbind();
    }

    @Override
    public void onClick(View view) {
        // Offline taps show the no-internet message without looking at any count.
        if (isInternetAvailable()) {
            // Each tile passes its status name to openStatusList only when its stored count is
            // valid; otherwise a no-data snackbar is anchored to the tapped view.
            switch (view.getId()){

                case R.id.vg_moving:
                    if(isValidCount(runningCount))
                        openStatusList("RUNNING");
                    else
                        AppUtils.showSnackbar(view,getAppContext().getString(R.string.nodata_available));
                    break;

                case R.id.vg_ign_off:
                    if(isValidCount(stopCount))
                        openStatusList("STOP");
                    else
                        AppUtils.showSnackbar(view,getAppContext().getString(R.string.nodata_available));
                    break;

                case R.id.vg_idle:
                    if(isValidCount(idleCount))
                        openStatusList("IDLE");
                    else
                        AppUtils.showSnackbar(view,getAppContext().getString(R.string.nodata_available));
                    break;

                case R.id.vg_in_active:
                    if(isValidCount(inactiveCount))
                        openStatusList("INACTIVE");
                    else
                        AppUtils.showSnackbar(view,getAppContext().getString(R.string.nodata_available));
                    break;

                case R.id.vg_total:
                    if(isValidCount(totalCount))
                        openStatusList("TOTAL");
                    else
                        AppUtils.showSnackbar(view, getAppContext().getString(R.string.nodata_available));
                    break;

            }
        }else
            showNoInternet();
    }

    @Override
    public void onRefresh() {

        if (isInternetAvailable()) {
            // Pull-to-refresh sends "Reset" together with the current session filter id (already
            // cleared if any earlier response arrived), "Overview", 0 and the search-by value.
            loadDashboardData("Reset", getSession().getFilterId(),"Overview",0,getSession().getSearchBy() );

        }else{
            showNoInternet();
        }
        // The swipe spinner stops as soon as the request is queued; the progress bar then shows
        // the load until a callback hides it.
        swipeRefresh.setRefreshing(false);

    }
}
