/*
 * Lists the user's vehicles for the fuel graph and opens FuelGraphActivity for the tapped one.
 * onViewCreated wires the list, search box and swipe refresh, then fetchVehicles resets the screen
 * and sends the view model's vehicle-list request, turning each returned JSON object into a
 * DailyTravel row. Typing in the search box filters the adapter asynchronously and shows a
 * highlighted no-match message when nothing matches. The vehicles list is shared state:
 * fetchVehicles clears and refills it, and onTextChanged filters only while it is non-empty.
 */
package com.taltator.flitrack.vts.reports.fuel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Spannable;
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
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.model.DailyTravel;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

public class FuelVehicleListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, TextWatcher, AdapterView.OnItemClickListener {

    private VehicleAdapter adapter;
    private ProgressBar progressBar;
    /**
     * Host activity stored in onAttach and used for strings, the adapter and the graph Intent.
     */
    private FragmentActivity activity3;
    private ArrayList<DailyTravel> vehicles;
    private TextView noDataText;
    private EditText searchEdit;
    private SwipeRefreshLayout swipeRefresh;


    /**
     * Shows the text in the no-data view, bold and red from startPos up to the end position matchedLength.
     */
    private void highlightMatch(String text, int startPos, int matchedLength) {
        // Both spans cover the same range, so the end position must not exceed the text's length;
        // the colour span excludes text inserted at its edges and the bold span includes it.
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        StyleSpan bss = new StyleSpan(Typeface.BOLD); // Span to make text bold
        ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(Color.RED);
        spannable.setSpan(mForegroundColorSpan, startPos, matchedLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(bss, startPos, matchedLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        noDataText.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    /**
     * Resets the search, list, adapter and no-data view and shows the progress bar before
     * requesting. operation is passed through unchanged: "Open" on first load and "Reset" on swipe
     * refresh.
     */
    private void fetchVehicles(String operation) {

        AppUtils.hideKeyboard(getAttachedActivity(), searchEdit);
        vehicles.clear();
        // Clearing the search can fire onTextChanged while the list is empty, which shows the
        // no-data message; hiding the view two lines later undoes that during the load.
        searchEdit.setText("");
        searchEdit.clearFocus();
        noDataText.setVisibility(View.GONE);
        adapter.clear();
        progressBar.setVisibility(View.VISIBLE);

        try {
            getViewModel().requestVehicleList("getVehicleList", getHelper()
                            .getUserId(),
                    "FuelCalibration", operation, "1453", "Overview",
                    0, getHelper().getProjectId()).enqueue
                    (new Callback<DashboardResponse>() {
                        @Override
                        public void onResponse(Call<DashboardResponse> apiCall, Response<DashboardResponse> response) {
                            try {
                                getHelper().setSearchText("");
                                progressBar.setVisibility(View.INVISIBLE);
                                // A null body is reported with the same server-error toast as a
                                // result other than "SUCCESS".
                                DashboardResponse results = response.body();
                                if (results != null) {
                                    if (results.result.equals("SUCCESS")) {
                                        if (results.data.size() > 0) {
                                            noDataText.setVisibility(View.GONE);
                                            for (int i = 0; i < results.data.size(); i++) {
                                                JsonObject vehicle_object = results.data.get(i);
                                                // Each object must carry VEHICLEID, VEHICLENO,
                                                // VEHICLETYPE and SPEED_UNIT; a missing key throws,
                                                // and the surrounding catch only prints the stack
                                                // trace.
                                                int vehicle_id = vehicle_object.get("VEHICLEID").getAsInt();
                                                String vehicle_no = vehicle_object.get("VEHICLENO").getAsString();
                                                String typeIconURL = vehicle_object.get("VEHICLETYPE").getAsString();
                                                String speedUnit = vehicle_object.get("SPEED_UNIT").getAsString();
                                                DailyTravel vehicle = new DailyTravel(vehicle_id, typeIconURL,
                                                        vehicle_no, speedUnit);
                                                vehicles.add(vehicle);
                                            }
                                            // The adapter gets the list only after every row has
                                            // been parsed.
                                            adapter.setItems(vehicles);
                                        } else {
                                            noDataText.setText(getAttachedActivity().getResources().getString(R.string.no_data));
                                            noDataText.setVisibility(View.VISIBLE);
                                        }
                                    } else
                                        showToast(activity3.getString(R.string.oops_something_wrong_server));
                                } else
                                    showToast(activity3.getString(R.string.oops_something_wrong_server));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(Call<DashboardResponse> apiCall, Throwable error) {
                            progressBar.setVisibility(View.INVISIBLE);
                            showToast(activity3.getString(R.string.oops_something_wrong_server));
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // Clears any search text left from before the fragment was paused.
        searchEdit.setText("");
        searchEdit.clearFocus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dashboard_detail, container, false);
    }

    @Override
    public void onAttach(Context activity) {
        // The host must be a FragmentActivity or the cast throws ClassCastException; it is stored
        // before super.onAttach runs.
        this.activity3 = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        adapter = new VehicleAdapter(activity3, true);
        ListView lvDashboard = (ListView) view.findViewById(R.id.lvDashboardDetail);
        lvDashboard.setAdapter(adapter);
        lvDashboard.setOnItemClickListener(this);
        // The list is created before the text listener is attached and before fetchVehicles, since
        // onTextChanged reads its size and fetchVehicles clears it.
        vehicles = new ArrayList<>();
        progressBar = (ProgressBar) view.findViewById(R.id.pbDD);
        searchEdit = (EditText) view.findViewById(R.id.edSearch);
        noDataText = (TextView) view.findViewById(R.id.txtNoDataAvalable);
        searchEdit.addTextChangedListener(this);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        // The layout may lack a swipe refresh view, so it is only configured when found, and
        // onRefresh is only reached through it.
        if (null != swipeRefresh) {
            swipeRefresh.setColorSchemeColors(ResourcesCompat.getColor(getResources(), R.color.mapBlue, null),
                    ResourcesCompat.getColor(getResources(), R.color.mapGreen, null), ResourcesCompat.getColor(getResources(), R.color.mapYellow, null));
            swipeRefresh.setOnRefreshListener(this);
        }

        if (isConnected()) {
            fetchVehicles("Open");
        } else {
            checkConnectivity();
        }
        setActionBarTitle(getAttachedActivity().getString(R.string.FUEL_GRAPH));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isConnected()) {
            DailyTravel p = (DailyTravel) adapter.getItem(position);
            int vehicleId = p.getVehicleId();
            String vehicleNo = p.getVehicleNo();
            String vehicleSpeedUnit = p.getSpeedUnit();

            getHelper().setSearchText("");
            Intent intent;
            intent = new Intent(activity3, FuelGraphActivity.class);
            // Extra keys must match those FuelGraphActivity.initViews reads: "vehicleId",
            // "vehicleNo" and the single-space key for the speed unit.
            intent.putExtra("vehicleId", vehicleId);
            intent.putExtra("vehicleNo", vehicleNo);
            intent.putExtra(" ", vehicleSpeedUnit);
            startActivity(intent);
        } else {
            checkConnectivity();
        }
    }

    @Override
    public void onRefresh() {
        if (isConnected()) {
            fetchVehicles("Reset");
        } else {
            checkConnectivity();
        }
        // The refresh spinner stops at once; the progress bar shown by fetchVehicles covers the
        // load.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Filtering only runs once vehicles are loaded; with an empty list any edit shows the
        // plain no-data message.
        if (vehicles.size() > 0) {
            adapter.getFilter().filter(text.toString(), new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {


                    // count is the number of filtered matches: zero with non-empty text shows the
                    // no-match message, and an empty query or any match hides the view.
                    if (count == 0) {

                        if (!text.toString().equals("")) {

                            String noMatchFound = activity3.getString(R.string.no_match_found_for);
                            String match = noMatchFound + " " + searchEdit.getText().toString();
                            // If the no-match string has 10 characters and the user typed "ab",
                            // match has 13 characters, startPos is 10 and endPos is 2 + 10 + 1 =
                            // 13, so the highlight covers " ab" to the end.
                            int startPos = noMatchFound.length();
                            int endPos = searchEdit.getText().length() + noMatchFound.length() + 1;
                            highlightMatch(match, startPos, endPos);
                            noDataText.setVisibility(View.VISIBLE);
                        } else noDataText.setVisibility(View.GONE);
                    } else noDataText.setVisibility(View.GONE);
                }
            });
        } else {
            noDataText.setText(getAttachedActivity().getResources().getString(R.string.no_data));
            noDataText.setVisibility(View.VISIBLE);
        }
    }
}
