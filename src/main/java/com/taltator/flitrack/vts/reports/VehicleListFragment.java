/*
 * Lists vehicles from a vehicle-list request with search and pull-to-refresh, and opens
 * DailyTravelDetail for a tapped vehicle. onAttach stores the host as activity2, which
 * onCreateView and the callbacks use for the adapter and strings, so attachment must come before
 * view creation. The first load passes "Open" and a pull-to-refresh passes "Reset" to
 * loadVehicles, whose callback parses each record into a DailyTravel row for the adapter. Typing
 * filters the adapter and shows a highlighted no-match message when a non-empty query matches
 * nothing.
 */
package com.taltator.flitrack.vts.reports;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.adapters.VehicleAdapter;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.model.DailyTravel;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

public class VehicleListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, TextWatcher, AdapterView.OnItemClickListener {
    private ProgressBar progressBar;
    private EditText searchBox;
    private VehicleAdapter adapter;
    /**
     * Set in onAttach and null before it; every string lookup and the adapter depend on it.
     */
    private FragmentActivity activity2;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyView;

    private void highlightMatch(String text, int start_index, int end_index) {
        Spannable spanRange = Spannable.Factory.getInstance().newSpannable(text);
        StyleSpan bss = new StyleSpan(Typeface.BOLD); // Span to make text bold
        spanRange.setSpan(new ForegroundColorSpan(Color.RED), start_index, end_index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanRange.setSpan(bss, start_index, end_index, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        emptyView.setText(spanRange, TextView.BufferType.SPANNABLE);
    }

    /**
     * The argument s is passed on unchanged as the third request parameter; the adapter and search
     * text are cleared on every call, and clearing the text triggers onTextChanged with an empty
     * query.
     */
    private void loadVehicles(final String s) {
        AppUtils.hideKeyboard(getAttachedActivity(), searchBox);
        adapter.clear();
        searchBox.setText(null);
        progressBar.setVisibility(View.VISIBLE);
        try {
            getViewModel().requestVehicleList("getVehicleList",getHelper().getUserId(),s, "1279", "Overview", 0, getHelper().getSessionId()).enqueue(new Callback<DashboardResponse>() {
                @Override
                public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                    try {
                        // The request tag is reset on every response before the body is checked.
                        getHelper().setRequestTag("");
                        progressBar.setVisibility(View.INVISIBLE);
                        DashboardResponse tmp = response.body();
                        if (tmp != null) {
                            if (tmp.result.equals("SUCCESS")) {
                                // An empty data array changes nothing: the list stays cleared and
                                // emptyView keeps its previous visibility, with no no-data text
                                // set here.
                                if (tmp.data.size() > 0) {
                                    emptyView.setVisibility(View.GONE);
                                    ArrayList<DailyTravel> items = new ArrayList<>();
                                    for (int i = 0; i < tmp.data.size(); i++) {
                                        JsonObject record = tmp.data.get(i);
                                        // These key names differ from the dashboard records; a
                                        // missing key throws inside this try, and the exception is
                                        // only printed, with no toast and no rows shown.
                                        int vehicleId = record.get("VEHICLEID").getAsInt();
                                        String vehicleNumber = record.get("VEHICLENO").getAsString();
                                        String vehicleType = record.get("VEHICLETYPE").getAsString();
                                        // The DailyTravel constructor takes id, type, then number,
                                        // not the order the values were read in.
                                        items.add(new DailyTravel(vehicleId, vehicleType, vehicleNumber));
                                    }
                                    adapter.setItems(items);
                                }

                            } else {
                                showToast(activity2.getString(R.string.oops_something_wrong_server));
                            }
                        } else {
                            showToast(activity2.getString(R.string.oops_something_wrong_server));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<DashboardResponse> call, Throwable t) {
                    progressBar.setVisibility(View.INVISIBLE);
                    showToast(activity2.getString(R.string.oops_something_wrong_server));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View layout = layoutInflater.inflate(R.layout.dashboard_detail, viewGroup, false);

        // Relies on onAttach having set activity2; the true flag is passed as is to
        // VehicleAdapter.
        adapter = new VehicleAdapter(activity2, true);
        ListView lv = (ListView) layout.findViewById(R.id.lvDashboardDetail);
        lv.setAdapter(adapter);
        // Unlike the playback list, rows are always clickable here.
        lv.setOnItemClickListener(this);

        progressBar = (ProgressBar) layout.findViewById(R.id.pbDD);

        searchBox = (EditText) layout.findViewById(R.id.edSearch);
        emptyView = (TextView) layout.findViewById(R.id.txtNoDataAvalable);
        searchBox.addTextChangedListener(this);
        this.refreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.swipeRefresh);
        if (this.refreshLayout != null) {
            this.refreshLayout.setColorSchemeColors(ResourcesCompat.getColor(this.getResources(), R.color.mapBlue, null), ResourcesCompat.getColor(this.getResources(), R.color.mapGreen, null), ResourcesCompat.getColor(this.getResources(), R.color.mapYellow, null));
            this.refreshLayout.setOnRefreshListener(this);
        }
        if (isConnected()) {
            loadVehicles("Open");
        }else{
            checkConnectivity();
        }
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(activity2.getString(R.string.DAILY_TRAVEL_DETAIL));
        return layout;
    }

    @Override
    public void onAttach(Context context) {
        // Stored before super.onAttach so activity2 is set before any later lifecycle step.
        activity2 = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

       // Offline taps call checkConnectivity instead of opening the detail screen.
       if(isConnected()) {
           DailyTravel item = (DailyTravel) adapter.getItem(position);
           int vehicleId = item.getVehicleId();
           String vehicleNo = item.getVehicleNo();
           Intent i = new Intent(activity2, DailyTravelDetail.class);

           // The request tag is cleared before the detail screen starts.
           getHelper().setRequestTag("");
           i.putExtra("vehicleId", vehicleId);
           i.putExtra("vehicleNo", vehicleNo);

           startActivity(i);
       }else{
           checkConnectivity();
       }
    }

    @Override
    public void onRefresh() {
        if(isConnected()){
            loadVehicles("Reset");
        }else{
            checkConnectivity();
        }
        // The swipe spinner stops at once while progressBar shows the reload.
        this.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onTextChanged(final CharSequence c, int i, int i1, int i2) {
        adapter.getFilter().filter(c.toString(), new Filter.FilterListener() {
            public void onFilterComplete(int count) {
                if (count == 0 && !c.toString().equals("")) {
                    // The prefix has no trailing space here; the space is added when building the
                    // message.
                    final String no_match = activity2.getString(R.string.no_match_found_for);
                    // Reads the search box's current text when the filter finishes rather than the
                    // query c that started it.
                    String matches = no_match + " " + searchBox.getText().toString();
                    // start is the prefix length, which is where the added space sits, so the
                    // highlight includes it: an 8-character prefix with query "ab" gives an
                    // 11-character message and a highlight from 8 to 11, covering " ab".
                    int end_index = no_match.length() + searchBox.getText().length() + 1;
                    highlightMatch(matches,no_match.length(), end_index);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }
}
