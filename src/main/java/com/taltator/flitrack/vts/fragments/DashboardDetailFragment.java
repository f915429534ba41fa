package com.taltator.flitrack.vts.fragments;

import android.graphics.Color;
import android.os.Bundle;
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

import c.b_2;
import c.d;
import c.r;

import com.google.a.o;
import com.taltator.flitrack.vts.adapters.VehicleDetailAdapter;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.NetworkUtils;
import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.main.MainActivity;
import com.taltator.flitrack.vts.model.DashboardVehicle;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

/**
 * Vehicle list for one dashboard status, with text search over the list and a tap to open live
 * tracking.
 */
public class DashboardDetailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, TextWatcher, AdapterView.OnItemClickListener {

    private String status;
    private EditText searchBox;
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    private VehicleDetailAdapter adapter;
    private ListView listView;
    private TextView noDataText;
    private boolean openedFromVehicle;
    private ArrayList<DashboardVehicle> vehicles;
    private boolean tempReport;
    /**
     * Set in the view setup to "1611" for temperature reports or "1243" otherwise; stays empty if
     * the activity or action bar is missing.
     */
    private String accessCode = "";
    // Rejects typing while the vehicle list is empty
    private InputFilter emptyFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
            // Reads vehicles, so this filter must not run before the view setup creates the list.
            if (vehicles.size() == 0) {
                return "";
            }
            return null;
        }
    };
    private boolean firstLoad = true;
    /**
     * Replaces the no-data text with text, making start..end bold and red; end is exclusive.
     */
    private void highlightMatch(String text, int start, int end) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
        spannable.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(bss, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        noDataText.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    private void loadVehicles(String logType, String mailBerId, String callFrom, int lastIndex, String logTime) {
        // Clearing the search box fires onTextChanged, which refilters the now empty adapter.
        if (vehicles.size() > 0) {
            vehicles.clear();
            adapter.clear();
            searchBox.setText("");
        }
        progressBar.setVisibility(View.VISIBLE);
        try {
            String reqType = null;
            // The package name literal never contains the second string, so reqType always stays
            // null here.
            if(status.equalsIgnoreCase("INACTIVE") && "com.taltator.tracknsync.vts".contains("examplefleetpartner")) {
                reqType = "mapgen";
            }
            getViewModel().call("getDashboardData", getHelper().getUserId(), status, tempReport, reqType, logType, mailBerId, callFrom, lastIndex, logTime)
                    .a(new d<DashboardResponse>() {
                        @Override
                        public void a(b_2<DashboardResponse> call, r<DashboardResponse> response) {
                            try {
                                // Cleared on any response so the first-load log fields and the
                                // stored access code go out with one request only.
                                firstLoad = false;
                                getHelper().setAccessCode("");
                                progressBar.setVisibility(View.INVISIBLE);
                                DashboardResponse respObj = response.d();
                                if (respObj != null && respObj.status.equals("SUCCESS")) {
                                    noDataText.setVisibility(View.GONE);
                                    if (respObj.data.size() > 0) {
                                        // Optional fields below keep the previous vehicle's value
                                        // when a later row lacks the key, except speed, lock,
                                        // alarm and battery, which are reset per row.
                                        int vehicleId;
                                        String vehicleNumber = "";
                                        String movingStatus;
                                        String location = "";
                                        String vehicleType = "";
                                        String driverNumber = "";
                                        String receivedDateTime = "";
                                        String speed = "0 km/h";
                                        String latitude = "0.0";
                                        String longitude = "0.0";
                                        String imeiNumber = "";
                                        String ignition = "";
                                        String ac = "";
                                        String power = "";
                                        String gps = "";
                                        String fuel = "";
                                        String tank = "";
                                        String lock = "Off";
                                        String alarm = "Off";
                                        String internalBattery = "";
                                        String door = "";
                                        String temperature = "";
                                        String tempValue = "";
                                        String unit = "C";
                                        String parkhours = "";
                                        String internalBatteryVoltage = "";
                                        for (int i = 0; i < respObj.data.size(); i++) {
                                            o obj = respObj.data.get(i);
                                            // These keys are read unconditionally; if any is
                                            // absent the whole list load falls into the catch and
                                            // shows "error".
                                            vehicleId = obj.b("VEHICLE_ID").g();
                                            vehicleNumber = obj.b("VEHICLE_NUMBER").c();
                                            movingStatus = obj.b("VEHICLESTATUS").c();
                                            location = obj.b("LOCATION").c();
                                            vehicleType = obj.b("VEHICLETYPE").c();
                                            receivedDateTime = obj.b("DATA_RECEIVED_TIME").c();
                                            if (obj.a("DRIVER_NO")) {
                                                driverNumber = obj.b("DRIVER_NO").c();
                                            }
                                            if (obj.a("LAT")) {
                                                latitude = obj.b("LAT").c();
                                            }
                                            if (obj.a("LON")) {
                                                longitude = obj.b("LON").c();
                                            }
                                            if (obj.a("IMEINO")) {
                                                imeiNumber = obj.b("IMEINO").c();
                                            }
                                            if (obj.a("IGNITION")) {
                                                ignition = obj.b("IGNITION").c();
                                            }
                                            if (obj.a("AC")) {
                                                ac = obj.b("AC").c().toLowerCase();
                                            }
                                            if (obj.a("POWER")) {
                                                power = obj.b("POWER").c().toLowerCase();
                                            }
                                            if (obj.a("GPS")) {
                                                gps = obj.b("GPS").c().toLowerCase();
                                            }
                                            if (obj.a("FUEL")) {
                                                fuel = obj.b("FUEL").c().toLowerCase();
                                            }
                                            if (obj.a("TANK")) {
                                                tank = obj.b("TANK").c().toLowerCase();
                                            }
                                            if (obj.a("DOOR")) {
                                                door = obj.b("DOOR").c().toLowerCase();
                                            }
                                            // Both "TEMPRATURE" and "TEMPERATURE" are read; they
                                            // feed different constructor arguments and are
                                            // lower-cased differently.
                                            if (obj.a("TEMPRATURE")) {
                                                temperature = obj.b("TEMPRATURE").c().toLowerCase();
                                            }
                                            if (obj.a("SPEED")) {
                                                speed = obj.b("SPEED").c();
                                            } else {
                                                speed = "0 km/h";
                                            }

                                            if (obj.a("IMMOBILIZE")) {
                                                lock = obj.b("IMMOBILIZE").c();
                                            } else {
                                                lock = "Off";
                                            }

                                            if (obj.a("SECURITY")) {
                                                alarm = obj.b("SECURITY").c();
                                            } else {
                                                alarm = "Off";
                                            }
                                            if (obj.a("BATTERYSTATUS")) {
                                                internalBattery = obj.b("BATTERYSTATUS").c();
                                            } else {
                                                // Uses the fragment's resources, so this throws if
                                                // the fragment has been detached by the time the
                                                // response arrives.
                                                internalBattery = q().getString(R.string.no_data);
                                            }

                                            if (obj.a("TEMPERATURE")) {
                                                tempValue = obj.b("TEMPERATURE").c();
                                            }

                                            if (obj.a("UNIT")) {
                                                unit = obj.b("UNIT").c();
                                            }
                                            if (obj.a("DURATION")) {
                                                parkhours = obj.b("DURATION").c();
                                            }
                                            if (obj.a("INTERNALBATTERYPERCENTAGE")) {
                                                internalBatteryVoltage = obj.b("INTERNALBATTERYPERCENTAGE").c();
                                            }
                                            DashboardVehicle vehicle = new DashboardVehicle(vehicleId, vehicleNumber,
                                                    movingStatus, location, vehicleType, driverNumber, latitude,
                                                    longitude, imeiNumber, ignition, ac, fuel, power, tank, door, temperature,
                                                    gps, lock, alarm, receivedDateTime, internalBattery, speed, tempValue, unit, parkhours, internalBatteryVoltage);
                                            vehicles.add(vehicle);
                                        }
                                        // Overwrites the dashboard's total with the size of this
                                        // filtered list.
                                        getHelper().setVehicleCount(respObj.data.size());
                                        adapter.setItems(vehicles);

                                    } else {
                                        // An empty successful result shows the no-data label; a
                                        // failed one leaves the list empty with only a toast.
                                        noDataText.setText(getAttachedActivity().getString(R.string.no_data));
                                        noDataText.setVisibility(View.VISIBLE);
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
                        public void a(b_2<DashboardResponse> call, Throwable throwable) {
                            Log.e("ERROR", "Error in dd", throwable);
                            // firstLoad stays true on failure, so the next resume repeats the
                            // "Open" request.
                            progressBar.setVisibility(View.INVISIBLE);
                            showToast(getAttachedActivity().getString(R.string.oops_something_wrong_server));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchBox.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void D() {
        super.D();

        if (isConnected()) {
            if(firstLoad) {
                loadVehicles("Open", accessCode, "Overview", 0, getHelper().getLogTime());
            } else {
                // Later resumes reload with no log fields and clear the current list first.
                loadVehicles(null, null, null, 0, null);
            }
        } else {
            checkConnectivity();
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashboard_detail, container, false);

        searchBox = (EditText) view.findViewById(R.id.edSearch);
        progressBar = (ProgressBar) view.findViewById(R.id.pbDD);
        // Created before the filter is attached so the empty filter never sees a null list.
        vehicles = new ArrayList<>();


        searchBox.addTextChangedListener(this);
        searchBox.setFilters(new InputFilter[]{emptyFilter});

        // The back arrow is shown only when opened with the dashboard flag; the destroy callback
        // hides it under the same condition.
        openedFromVehicle = o() != null
                && o().getBoolean(ReportConstants.openFromDashboard, false);

        if(openedFromVehicle) {
            ((MainActivity) s()).setBackArrowVisible(true);
        }

        noDataText = (TextView) view.findViewById(R.id.txtNoDataAvalable);
        noDataText.setVisibility(View.GONE);
        listView = (ListView) view.findViewById(R.id.lvDashboardDetail);

        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefresh);
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeColors(android.support.v4.a.a.f.b(t(), R.color.mapBlue, null),
                    android.support.v4.a.a.f.b(t(), R.color.mapGreen, null),
                    android.support.v4.a.a.f.b(t(), R.color.mapYellow, null));
            refreshLayout.setOnRefreshListener(this);
        }

        applyAccessRules();

        try {
            // With no arguments status falls back to "TOTAL", but the next line then throws and
            // tempReport stays false.
            status = o() != null ? o().getString("status") : "TOTAL";
            tempReport = o().getBoolean("isTempReport", false);
            Log.d("Status", "" + status);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Created after tempReport is read so the adapter gets its final value.
        adapter = new VehicleDetailAdapter(activity, tempReport);
        listView.setAdapter(adapter);

        if (activity != null) {
            android.support.v7.app.c_2 actionBarActivity = (android.support.v7.app.c_2) activity;
            android.support.v7.app.a_2 actionBar = actionBarActivity.g();
            if (actionBar != null) {
                if(tempReport) {
                    actionBar.a(R.string.TEMPERATURE_REPORT);
                    accessCode = "1611";
                } else {
                    actionBar.a(R.string.status);
                    accessCode = "1243";
                }
                actionBar.b(null);
            }
        }

        return view;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(final CharSequence text, int i, int i1, int i2) {
        adapter.getFilter().filter(text.toString(), new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int i) {
                String noMatchFoundText;
                // An empty query with no rows hides the message instead of showing "no match found
                // for ".
                if (i == 0 && !text.toString().equals("")) {
                    noMatchFoundText = getAttachedActivity().getString(R.string.no_match_found_for)  + " ";
                    noDataText.setText(noMatchFoundText);
                    // Highlights just the query; e.g. a 20-character prefix and "AB" give span
                    // 20..22.
                    highlightMatch(noMatchFoundText + text.toString(), noMatchFoundText.length(), text.length() + noMatchFoundText.length());
                    noDataText.setVisibility(View.VISIBLE);
                } else {
                    noDataText.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    // Rows are only clickable when one of these access codes is among the selected items
    public void applyAccessRules() {
        // Without either access code rows ignore taps entirely.
        if (ReportConstants.selectedItems.contains("1475") || ReportConstants.selectedItems.contains("2032")) {
            listView.setOnItemClickListener(this);
        }
    }

    @Override
    public void k() {
        if(openedFromVehicle) {
            ((MainActivity) s()).setBackArrowVisible(false);
        }

        super.k();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Temperature-report rows never open tracking, and taps do nothing offline.
        if (!tempReport && NetworkUtils.isNetworkAvailable(activity)) {
            // getItem is indexed against the adapter's filtered list, matching the row position
            // shown.
            DashboardVehicle vehicle = (DashboardVehicle) adapter.getItem(i);
            // Vehicles whose status contains "NODATA" have no position to track, so a toast is
            // shown instead.
            if (!vehicle.getVehicleStatus().contains("NODATA")) {
                hideKeyboard();
                getHelper().clearSelection();
                Bundle bundle = new Bundle();
                bundle.putInt("vehicleId", vehicle.getVehicleId());
                bundle.putBoolean("openFromVehicleStatus", true);
                getHelper().setAccessCode("");
                MainActivity.getInstance().openPage(ReportConstants.liveTracking, bundle, true);
                // Sets the title after openPage, so it applies to the action bar once the tracking
                // page is requested.
                MainActivity.getInstance().g().a(getAttachedActivity().getString(R.string.tracking));
            } else {
                showToast(getAttachedActivity().getString(R.string.no_data));
            }
        }
    }

    @Override
    public void onRefresh() {
        AppUtils.hideKeyboard(s(), searchBox);
        if (isConnected()) {
            loadVehicles("Reset", accessCode, "Overview", 0, getHelper().getLogTime());
        } else {
            checkConnectivity();
        }
        // The spinner is dismissed at once; the progress bar shows the actual load.
        refreshLayout.setRefreshing(false);
    }
}
