/*
 * Shows a searchable, pull-to-refresh list of vehicles from a dashboard request and opens a
 * playback screen for a tapped vehicle. onCreateView wires the views, reads the "status" argument
 * (defaulting to "TOTAL") and calls loadDashboard when connected. loadDashboard empties the shared
 * items list and the adapter, then its asynchronous callback turns each JSON record into a
 * DashboardVehicle and hands the list to the adapter. Typing in the search box runs the adapter's
 * filter and, when nothing matches a non-empty query, shows that query highlighted in the empty
 * view. Row clicks are wired only when ReportConstants.selectedItems contains one of two codes.
 */
package com.taltator.flitrack.vts.reports;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.taltator.flitrack.vts.adapters.PlaybackOverviewAdapter;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.main.AdvancePlayBack;
import com.taltator.flitrack.vts.model.DashboardVehicle;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

public class PlaybackListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, TextWatcher, AdapterView.OnItemClickListener {
    private ProgressBar progressBar;
    private EditText searchBox;
    private PlaybackOverviewAdapter adapter;
    private ArrayList<DashboardVehicle> items;
    private ListView listView;
    private TextView emptyView;
    private SwipeRefreshLayout refreshLayout;
    private String status;
    /**
     * Rejects every typed character while items is empty by returning "" in place of the inserted
     * text; returning null keeps the input as typed. So the search box accepts no text until a
     * load has filled items.
     */
    private InputFilter emptyListFilter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (items.size() == 0) {
                return "";
            } else {
                return null;
            }
        }
    };

    /**
     * Builds a spannable copy of text, colours the range from start_index up to end_index red and
     * bold, and shows it in emptyView, replacing any earlier text. For a 10-character prefix plus
     * a space and the query "abc", start is 11 and end is 14, covering only "abc".
     */
    private void highlightMatch(String text, int start_index, int end_index) {
        Spannable spanRange = Spannable.Factory.getInstance().newSpannable(text);
        StyleSpan bss = new StyleSpan(Typeface.BOLD); // Span to make text bold
        spanRange.setSpan(new ForegroundColorSpan(Color.RED), start_index, end_index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanRange.setSpan(bss, start_index, end_index, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        emptyView.setText(spanRange, TextView.BufferType.SPANNABLE);
    }

    /**
     * Any exception while closing the keyboard is printed and ignored, so it cannot stop the
     * playback screen from opening.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(searchBox.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows are cleared first so a reload does not append duplicates; resetting the search text
     * also triggers onTextChanged with an empty query, which hides the no-match message.
     */
    private void loadDashboard() {
        if (items.size() > 0) {
            items.clear();
            adapter.clear();
            searchBox.setText("");
        }
        // The bar stays visible until one of the callbacks hides it.
        progressBar.setVisibility(View.VISIBLE);
        try {
            // The call is enqueued, so the list is filled later in onResponse or left empty after
            // onFailure; the status field chooses which vehicles are requested.
            getViewModel().requestDashboardData("getDashboardData", getHelper().getUserId(), status, false)
                    .enqueue(new Callback<DashboardResponse>() {
                        @Override
                        public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                            try {
                                // Hidden first so the spinner stops whatever the outcome below.
                                progressBar.setVisibility(View.INVISIBLE);
                                DashboardResponse tmp = response.body();
                                if (tmp != null) {
                                    // Only a result of "SUCCESS" fills the list; any other result
                                    // or a null body shows the server-error toast and leaves the
                                    // list empty.
                                    if (tmp.result.equals("SUCCESS")) {
                                        emptyView.setVisibility(View.GONE);
                                        if (tmp.data.size() > 0) {
                                            for (int i = 0; i < tmp.data.size(); i++) {
                                                JsonObject record = tmp.data.get(i);
                                                // Every record needs all five keys; a missing key
                                                // makes get return null, the getAs call throws, and
                                                // the catch below shows "error" without calling
                                                // setItems, though rows parsed before it stay in
                                                // items.
                                                int id = record.get("VEHICLE_ID").getAsInt();
                                                String number = record.get("VEHICLE_NUMBER").getAsString();
                                                // This local status shadows the field, so the status
                                                // used for the next request is unchanged.
                                                String status = record.get("VEHICLESTATUS").getAsString();
                                                String location = record.get("LOCATION").getAsString();
                                                String type = record.get("VEHICLETYPE").getAsString();
                                                DashboardVehicle v = new DashboardVehicle(id, number, status, location, type);
                                                items.add(v);
                                            }
                                            adapter.setItems(items);
                                        } else {
                                            // A successful response with no records shows the
                                            // no-data text instead of an empty list.
                                            emptyView.setText(getAttachedActivity().getString(R.string.no_data));
                                            emptyView.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                                    }
                                } else {
                                    showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("error");
                            }
                        }

                        @Override
                        public void onFailure(Call<DashboardResponse> call, Throwable t) {
                            // Reached on a network error or an unreadable response; the list stays
                            // empty.
                            Log.e("ERROR", "Error in dd", t);
                            progressBar.setVisibility(View.INVISIBLE);
                            showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View layout = layoutInflater.inflate(R.layout.dashboard_detail, viewGroup, false);

        searchBox = (EditText) layout.findViewById(R.id.edSearch);
        progressBar = (ProgressBar) layout.findViewById(R.id.pbDD);

        // Must be created before the filter below is attached, because emptyListFilter reads items
        // on every keystroke.
        items = new ArrayList<>();

        searchBox.addTextChangedListener(this);
        searchBox.setFilters(new InputFilter[]{emptyListFilter});

        emptyView = (TextView) layout.findViewById(R.id.txtNoDataAvalable);
        emptyView.setVisibility(View.GONE);

        listView = (ListView) layout.findViewById(R.id.lvDashboardDetail);

        // The null check guards a layout without this view; onRefresh uses refreshLayout
        // unchecked, which holds because it is only called when the listener was set here.
        this.refreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.swipeRefresh);
        if (this.refreshLayout != null) {
            this.refreshLayout.setColorSchemeColors(ResourcesCompat.getColor(this.getResources(), R.color.mapBlue, null), ResourcesCompat.getColor(this.getResources(), R.color.mapGreen, null), ResourcesCompat.getColor(this.getResources(), R.color.mapYellow, null));
            this.refreshLayout.setOnRefreshListener(this);
        }
        // Needs listView assigned above, since it may set the click listener on it.
        setupItemClicks();
        try {
            // With no arguments the full list is requested as "TOTAL"; with arguments but no
            // "status" key, status becomes null.
            if (getArguments() != null) {
                status = getArguments().getString("status");
            } else {
                status = "TOTAL";
            }
            Log.d("Status", "" + status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must exist before loadDashboard, which clears and fills the adapter.
        adapter = new PlaybackOverviewAdapter(activity);
        listView.setAdapter(adapter);
        setActionBarTitle(getAttachedActivity().getString(R.string.playback));
        if (isConnected()) {
            loadDashboard();
        } else {
            checkConnectivity();
        }
        return layout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Without either code in ReportConstants.selectedItems no listener is set and taps on rows do
     * nothing.
     */
    public void setupItemClicks() {
        if(ReportConstants.selectedItems.contains("1475") || ReportConstants.selectedItems.contains("2032")){
            listView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (isConnected()) {
            DashboardVehicle item = (DashboardVehicle) adapter.getItem(i);
            // Vehicles whose status contains "NODATA" get a no-data toast instead of opening the
            // playback screen.
            if (!item.getStatus().contains("NODATA")) {
                hideKeyboard();
                Intent i2 = new Intent(activity, AdvancePlayBack.class);
                i2.putExtra("vehicletype", item.getVehicleType());
                i2.putExtra(" ", "km/h");
                i2.putExtra("vehicleId", item.getVehicleId());
                startActivity(i2);
            } else {
                showToast(getAttachedActivity().getString(R.string.no_data));
            }
        }
    }

    @Override
    public void onRefresh() {
        // The keyboard is closed before the reload clears the search text.
        AppUtils.hideKeyboard(getActivity(), searchBox);
        if (isConnected()) {
            loadDashboard();
        } else {
            checkConnectivity();
        }
        // The swipe spinner is stopped at once; progress of the reload is shown by progressBar
        // instead.
        this.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onTextChanged(final CharSequence c, int i, int i1, int i2) {
        // Filtering runs asynchronously; the listener gets the number of matching rows once
        // results are published.
        adapter.getFilter().filter(c.toString(), new Filter.FilterListener() {
            public void onFilterComplete(int count) {
                // An empty query never shows the no-match message, even when the list itself is
                // empty.
                if (count == 0 && !c.toString().equals("")) {
                    final String no_match = getAttachedActivity().getString(R.string.no_match_found_for) + " ";
                    emptyView.setText(no_match);
                    // The prefix already ends with a space, so the end is prefix length plus query
                    // length; for a 9-character prefix and query "ab", the highlight covers
                    // characters 9 to 11.
                    int end_index = no_match.length() + c.length();
                    highlightMatch(no_match + c.toString(), no_match.length(), end_index);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }
}
