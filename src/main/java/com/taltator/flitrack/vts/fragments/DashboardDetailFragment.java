/*
 * Shows a searchable list of the vehicles in one dashboard status, fetched from the server and
 * rebuilt on each resume or swipe refresh. onCreateView reads the "status" and "isTempReport"
 * arguments, builds the adapter and picks the access code from the temperature flag. onResume and
 * onRefresh then call loadVehicles, whose async callback turns each JSON row into a
 * DashboardVehicle and hands the list to the adapter. Typing runs the adapter's filter and shows a
 * highlighted no-match message when nothing remains, while emptyFilter blocks typing until rows
 * exist. A row click opens live tracking for that vehicle, except in a temperature report or when
 * its status contains NODATA.
 */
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonObject;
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

public class DashboardDetailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, TextWatcher, AdapterView.OnItemClickListener {

    /**
     * Dashboard status sent with every request; read from the arguments in onCreateView, "TOTAL"
     * when there are no arguments, and compared with "INACTIVE" in loadVehicles.
     */
    private String status;
    private EditText searchBox;
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    private VehicleDetailAdapter adapter;
    private ListView listView;
    private TextView noDataText;
    /**
     * Set from ReportConstants.openFromDashboard; the back arrow is shown in onCreateView and
     * hidden in onDestroyView only under this flag, so the two calls stay paired.
     */
    private boolean openedFromVehicle;
    /**
     * Created in onCreateView and filled by the response callback; emptyFilter and loadVehicles
     * read its size, so it must exist before any keystroke or load.
     */
    private ArrayList<DashboardVehicle> vehicles;
    private boolean tempReport;
    /**
     * Sent as mailBerId on the first load and on refresh; empty until onCreateView sets it, and
     * stays empty if the activity has no action bar.
     */
    private String accessCode = "";
    // Rejects typing while the vehicle list is empty
    private InputFilter emptyFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
            // Returning "" replaces the typed characters with nothing, while null keeps the input
            // unchanged, so with zero vehicles every keystroke is dropped.
            if (vehicles.size() == 0) {
                return "";
            }
            return null;
        }
    };
    /**
     * Cleared by the first response that reaches onResponse; onFailure leaves it set, so after a
     * failed first fetch the next resume sends the "Open" parameters again.
     */
    private boolean firstLoad = true;
    /**
     * Colours red and bolds the characters from start to end and puts the result in noDataText;
     * for a 19-character prefix followed by the query "ab", start 19 and end 21 mark only "ab".
     */
    private void highlightMatch(String text, int start, int end) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
        spannable.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(bss, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        noDataText.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    /**
     * Clears old rows and the search text, shows the progress bar, then enqueues the request; the
     * five parameters go to the server unchanged and the rows arrive later on the callback.
     */
    private void loadVehicles(String logType, String mailBerId, String callFrom, int lastIndex, String logTime) {
        // Emptying the list first means emptyFilter refuses typing until the new response fills it
        // again.
        if (vehicles.size() > 0) {
            vehicles.clear();
            adapter.clear();
            searchBox.setText("");
        }
        progressBar.setVisibility(View.VISIBLE);
        try {
            String reqType = null;
            if(status.equalsIgnoreCase("INACTIVE") && "com.taltator.tracknsync.vts".contains("examplefleetpartner")) {
                reqType = "mapgen";
            }
            // The request is asynchronous: the catch below only sees errors raised while building
            // or enqueuing it, and response errors are handled inside the callback.
            getViewModel().call("getDashboardData", getHelper().getUserId(), status, tempReport, reqType, logType, mailBerId, callFrom, lastIndex, logTime)
                    .enqueue(new Callback<DashboardResponse>() {
                        @Override
                        public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                            try {
                                // Any response, successful or not, ends the first load and clears
                                // the helper's access code.
                                firstLoad = false;
                                getHelper().setAccessCode("");
                                progressBar.setVisibility(View.INVISIBLE);
                                DashboardResponse respObj = response.body();
                                // A null body or a result other than "SUCCESS" shows the
                                // server-error toast and leaves the list empty.
                                if (respObj != null && respObj.result.equals("SUCCESS")) {
                                    noDataText.setVisibility(View.GONE);
                                    // An empty data array shows the no-data text in place of the
                                    // list.
                                    if (respObj.data.size() > 0) {
                                        // Each row starts from the defaults below, so a row that
                                        // lacks an optional key never keeps the previous vehicle's
                                        // value.
                                        for (int i = 0; i < respObj.data.size(); i++) {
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
                                            JsonObject obj = respObj.data.get(i);
                                            // These six keys are required: a missing one makes get
                                            // return null, and the exception ends the whole batch
                                            // in the catch below, so setItems is skipped and an
                                            // "error" toast shows.
                                            vehicleId = obj.get("VEHICLE_ID").getAsInt();
                                            vehicleNumber = obj.get("VEHICLE_NUMBER").getAsString();
                                            movingStatus = obj.get("VEHICLESTATUS").getAsString();
                                            location = obj.get("LOCATION").getAsString();
                                            vehicleType = obj.get("VEHICLETYPE").getAsString();
                                            receivedDateTime = obj.get("DATA_RECEIVED_TIME").getAsString();
                                            if (obj.has("DRIVER_NO")) {
                                                driverNumber = obj.get("DRIVER_NO").getAsString();
                                            }
                                            if (obj.has("LAT")) {
                                                latitude = obj.get("LAT").getAsString();
                                            }
                                            if (obj.has("LON")) {
                                                longitude = obj.get("LON").getAsString();
                                            }
                                            if (obj.has("IMEINO")) {
                                                imeiNumber = obj.get("IMEINO").getAsString();
                                            }
                                            if (obj.has("IGNITION")) {
                                                ignition = obj.get("IGNITION").getAsString();
                                            }
                                            if (obj.has("AC")) {
                                                // Switch-like fields are lower-cased; lock, alarm,
                                                // speed and the other values keep the server's case.
                                                ac = obj.get("AC").getAsString().toLowerCase();
                                            }
                                            if (obj.has("POWER")) {
                                                power = obj.get("POWER").getAsString().toLowerCase();
                                            }
                                            if (obj.has("GPS")) {
                                                gps = obj.get("GPS").getAsString().toLowerCase();
                                            }
                                            if (obj.has("FUEL")) {
                                                fuel = obj.get("FUEL").getAsString().toLowerCase();
                                            }
                                            if (obj.has("TANK")) {
                                                tank = obj.get("TANK").getAsString().toLowerCase();
                                            }
                                            if (obj.has("DOOR")) {
                                                door = obj.get("DOOR").getAsString().toLowerCase();
                                            }
                                            // TEMPRATURE and TEMPERATURE are separate keys: the
                                            // first feeds the lower-cased temperature field, the
                                            // second the reading kept in tempValue next to UNIT,
                                            // which defaults to "C".
                                            if (obj.has("TEMPRATURE")) {
                                                temperature = obj.get("TEMPRATURE").getAsString().toLowerCase();
                                            }
                                            if (obj.has("SPEED")) {
                                                speed = obj.get("SPEED").getAsString();
                                            } else {
                                                speed = "0 km/h";
                                            }

                                            if (obj.has("IMMOBILIZE")) {
                                                lock = obj.get("IMMOBILIZE").getAsString();
                                            } else {
                                                lock = "Off";
                                            }

                                            if (obj.has("SECURITY")) {
                                                alarm = obj.get("SECURITY").getAsString();
                                            } else {
                                                alarm = "Off";
                                            }
                                            if (obj.has("BATTERYSTATUS")) {
                                                internalBattery = obj.get("BATTERYSTATUS").getAsString();
                                            } else {
                                                // Unlike the other optional keys, a missing
                                                // BATTERYSTATUS falls back to the localized no-data
                                                // string instead of an empty one.
                                                internalBattery = getContext().getString(R.string.no_data);
                                            }

                                            if (obj.has("TEMPERATURE")) {
                                                tempValue = obj.get("TEMPERATURE").getAsString();
                                            }

                                            if (obj.has("UNIT")) {
                                                unit = obj.get("UNIT").getAsString();
                                            }
                                            if (obj.has("DURATION")) {
                                                parkhours = obj.get("DURATION").getAsString();
                                            }
                                            if (obj.has("INTERNALBATTERYPERCENTAGE")) {
                                                internalBatteryVoltage = obj.get("INTERNALBATTERYPERCENTAGE").getAsString();
                                            }
                                            // The constructor takes fuel before power and gps
                                            // after temperature, an order that differs from the
                                            // parsing above, so arguments must be matched by
                                            // position with care.
                                            DashboardVehicle vehicle = new DashboardVehicle(vehicleId, vehicleNumber,
                                                    movingStatus, location, vehicleType, driverNumber, latitude,
                                                    longitude, imeiNumber, ignition, ac, fuel, power, tank, door, temperature,
                                                    gps, lock, alarm, receivedDateTime, internalBattery, speed, tempValue, unit, parkhours, internalBatteryVoltage);
                                            vehicles.add(vehicle);
                                        }
                                        // The stored vehicle count is the number of rows in this
                                        // response.
                                        getHelper().setVehicleCount(respObj.data.size());
                                        // The adapter gets the whole list at once, after every row
                                        // has parsed.
                                        adapter.setItems(vehicles);

                                    } else {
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
                        public void onFailure(Call<DashboardResponse> call, Throwable throwable) {
                            Log.e("ERROR", "Error in dd", throwable);
                            // A transport failure only hides the progress bar and shows a toast;
                            // rows cleared at the start of the load stay cleared.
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
            // Any failure here, for example with no attached activity, is only logged.
            imm.hideSoftInputFromWindow(searchBox.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Every resume reloads from the server; the first sends "Open" with the access code and
        // stored log time, later ones send null for all log fields.
        super.onResume();

        if (isConnected()) {
            if(firstLoad) {
                loadVehicles("Open", accessCode, "Overview", 0, getHelper().getLogTime());
            } else {
                loadVehicles(null, null, null, 0, null);
            }
        } else {
            checkConnectivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashboard_detail, container, false);

        searchBox = (EditText) view.findViewById(R.id.edSearch);
        progressBar = (ProgressBar) view.findViewById(R.id.pbDD);
        // vehicles is created before the filter is attached because emptyFilter reads its size on
        // the first keystroke.
        vehicles = new ArrayList<>();


        searchBox.addTextChangedListener(this);
        searchBox.setFilters(new InputFilter[]{emptyFilter});

        openedFromVehicle = getArguments() != null
                && getArguments().getBoolean(ReportConstants.openFromDashboard, false);

        if(openedFromVehicle) {
            ((MainActivity) getActivity()).setBackArrowVisible(true);
        }

        noDataText = (TextView) view.findViewById(R.id.txtNoDataAvalable);
        noDataText.setVisibility(View.GONE);
        listView = (ListView) view.findViewById(R.id.lvDashboardDetail);

        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefresh);
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeColors(android.support.v4.content.res.ResourcesCompat.getColor(getResources(), R.color.mapBlue, null),
                    android.support.v4.content.res.ResourcesCompat.getColor(getResources(), R.color.mapGreen, null),
                    android.support.v4.content.res.ResourcesCompat.getColor(getResources(), R.color.mapYellow, null));
            refreshLayout.setOnRefreshListener(this);
        }

        // Runs after listView is found, since it may set the item click listener on it.
        applyAccessRules();

        try {
            // Without arguments the next line throws, and the catch leaves tempReport false.
            status = getArguments() != null ? getArguments().getString("status") : "TOTAL";
            tempReport = getArguments().getBoolean("isTempReport", false);
            Log.d("Status", "" + status);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter receives tempReport at construction, so the flag must be read first.
        adapter = new VehicleDetailAdapter(activity, tempReport);
        listView.setAdapter(adapter);

        if (activity != null) {
            android.support.v7.app.AppCompatActivity actionBarActivity = (android.support.v7.app.AppCompatActivity) activity;
            android.support.v7.app.ActionBar actionBar = actionBarActivity.getSupportActionBar();
            if (actionBar != null) {
                if(tempReport) {
                    actionBar.setTitle(R.string.TEMPERATURE_REPORT);
                    // The access code sent later as mailBerId depends on the report type; both
                    // values are set only when an action bar exists.
                    accessCode = "1611";
                } else {
                    actionBar.setTitle(R.string.status);
                    accessCode = "1243";
                }
                actionBar.setSubtitle(null);
            }
        }

        return view;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(final CharSequence text, int i, int i1, int i2) {
        // Filtering runs asynchronously and the listener decides from the remaining count; typing
        // "ab" with no match gives count 0 and shows the prefix with "ab" highlighted, while an
        // empty query always hides the message.
        adapter.getFilter().filter(text.toString(), new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int i) {
                String noMatchFoundText;
                if (i == 0 && !text.toString().equals("")) {
                    noMatchFoundText = getAttachedActivity().getString(R.string.no_match_found_for)  + " ";
                    // This plain text is immediately replaced by the spanned version from
                    // highlightMatch.
                    noDataText.setText(noMatchFoundText);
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
        if (ReportConstants.selectedItems.contains("1475") || ReportConstants.selectedItems.contains("2032")) {
            listView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        if(openedFromVehicle) {
            ((MainActivity) getActivity()).setBackArrowVisible(false);
        }

        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Clicks do nothing in a temperature report or while offline, and no message is shown.
        if (!tempReport && NetworkUtils.isNetworkAvailable(activity)) {
            // Position i indexes the filtered adapter contents, so the vehicle is read from the
            // adapter and not from the vehicles list.
            DashboardVehicle vehicle = (DashboardVehicle) adapter.getItem(i);
            if (!vehicle.getVehicleStatus().contains("NODATA")) {
                hideKeyboard();
                // The selection and access code are cleared before opening live tracking with the
                // vehicle id and the openFromVehicleStatus flag.
                getHelper().clearSelection();
                Bundle bundle = new Bundle();
                bundle.putInt("vehicleId", vehicle.getVehicleId());
                bundle.putBoolean("openFromVehicleStatus", true);
                getHelper().setAccessCode("");
                MainActivity.getInstance().openPage(ReportConstants.liveTracking, bundle, true);
                MainActivity.getInstance().getSupportActionBar().setTitle(getAttachedActivity().getString(R.string.tracking));
            } else {
                showToast(getAttachedActivity().getString(R.string.no_data));
            }
        }
    }

    @Override
    public void onRefresh() {
        AppUtils.hideKeyboard(getActivity(), searchBox);
        if (isConnected()) {
            // A refresh sends "Reset" instead of "Open", with the same access code and log time.
            loadVehicles("Reset", accessCode, "Overview", 0, getHelper().getLogTime());
        } else {
            checkConnectivity();
        }
        // The swipe spinner stops as soon as the request is enqueued, leaving the progress bar as
        // the loading indicator.
        refreshLayout.setRefreshing(false);
    }
}
