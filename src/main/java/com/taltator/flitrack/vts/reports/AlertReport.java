/*
 * Loads the alerts of the chosen range from the API into AlertDataAdapter, keeping each server
 * JsonObject beside its AlertItem so that a tap can pass the raw fields on. onCreate sets the
 * range from midnight to now and makes the first request. The date buttons only change the
 * calendars and their labels; a new request waits for Apply, which first checks the range. Typing
 * in the search box filters the loaded list without a new request.
 */
package com.taltator.flitrack.vts.reports;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.adapters.AlertDataAdapter;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.main.AlertMap;
import com.taltator.flitrack.vts.model.AlertItem;
import com.taltator.flitrack.vts.slideDatePicker.DateSelectListener;
import com.taltator.flitrack.vts.slideDatePicker.SlideDatePicker;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.tracknsync.vts.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * The alerts of a date range (today by default), of all vehicles or, with the extra vehicleId, of
 * one; searchable by vehicle number or location. A row opens the alert on the map (AlertMap).
 */
public class AlertReport extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {

    private Button btnFromDate, btnToDate;
    private ProgressBar progressBar;
    private TextView noDataView;
    private AlertDataAdapter adapter;
    /** The server row behind each item, for the map extras. */
    private final HashMap<AlertItem, JsonObject> rows = new HashMap<>();
    private Calendar fromCalendar, toCalendar;
    private SimpleDateFormat requestFormat, displayFormat;
    /**
     * Passed unchanged to getAlertReport in every request, including when the screen was opened
     * without the extra.
     */
    private String vehicleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_report);
        setupToolbar(getString(R.string.ALERT));
        vehicleId = getIntent().getStringExtra("vehicleId");
        // Requests carry seconds, while the buttons show only hours and minutes.
        requestFormat = AppUtils.createTimezoneFormat(this, "dd-MM-yyyy HH:mm:ss");
        displayFormat = AppUtils.createTimezoneFormat(this, "dd-MM-yyyy HH:mm");
        toCalendar = AppUtils.getSettingsCalendar(this);
        fromCalendar = AppUtils.getSettingsCalendar(this);
        // Start of today: at 15:42:10 the range becomes 00:00:00 to 15:42:10 of the same day;
        // milliseconds stay set, but neither format prints them.
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.SECOND, 0);

        btnFromDate = findViewById(R.id.btnFromDate);
        btnToDate = findViewById(R.id.btnToDate);
        progressBar = findViewById(R.id.pb_alert);
        noDataView = findViewById(R.id.tv_no_data);
        ListView listView = findViewById(R.id.lv_alert);
        adapter = new AlertDataAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        ((EditText) findViewById(R.id.edSearch)).addTextChangedListener(this);
        btnFromDate.setOnClickListener(this);
        btnToDate.setOnClickListener(this);
        findViewById(R.id.btnApply).setOnClickListener(this);
        showRange();
        // The first load sends the action "Open"; Apply later sends "Filter" over the same range
        // fields.
        loadAlerts("Open");
    }

    private void showRange() {
        btnFromDate.setText(displayFormat.format(fromCalendar.getTime()));
        btnToDate.setText(displayFormat.format(toCalendar.getTime()));
    }

    private void loadAlerts(String action) {
        // When offline, the no-connection dialog is shown and no request starts, so the progress
        // bar stays hidden and the list keeps its contents.
        if (!isConnected()) {
            showNoConnection();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // "1212" matches the alert screen's right id in BaseActivity's page map; the user and
        // project ids come from the stored preferences.
        getApiService().getAlertReport("getAlertReport", getHelper().getUserId(), requestFormat.format(fromCalendar.getTime()),
                requestFormat.format(toCalendar.getTime()), vehicleId, action, "1212", "Overview", 0, getHelper().getProjectId())
                .enqueue(new Callback<DashboardResponse>() {
                    @Override
                    public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                        progressBar.setVisibility(View.INVISIBLE);
                        DashboardResponse body = response.body();
                        // A missing body, or any result other than "SUCCESS", shows the server's
                        // message (or the generic error when that message is null or empty) and
                        // returns before rows is cleared, so the earlier list stays on screen.
                        if (body == null || !"SUCCESS".equals(body.result)) {
                            showMessage(body != null && body.message != null && !body.message.isEmpty()
                                    ? body.message : getString(R.string.oops_something_wrong_server));
                            return;
                        }
                        // Cleared only after a successful response, so the map holds exactly the
                        // items about to be shown.
                        rows.clear();
                        ArrayList<AlertItem> items = new ArrayList<>();
                        // A null data array gives an empty list, which shows the no-data view
                        // rather than an error.
                        if (body.data != null) {
                            for (JsonObject row : body.data) {
                                // the row's type line joins the two middle parts as AlertMap does: "entity - alert"
                                AlertItem item = new AlertItem(text(row, "VEHICLENO"), text(row, "ALERTTYPE"), text(row, "DATETIME"),
                                        text(row, "CONNECTEDENTITY"), text(row, "ALERTNAME"), text(row, "LOCATION"));
                                rows.put(item, row);
                                items.add(item);
                            }
                        }
                        adapter.setItems(items);
                        noDataView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(Call<DashboardResponse> call, Throwable t) {
                        // Transport failures and responses that cannot be converted land here; the
                        // list is left as it was.
                        progressBar.setVisibility(View.INVISIBLE);
                        showServerError();
                    }
                });
    }

    private static String text(JsonObject row, String key) {
        // Absent keys and JSON nulls both become "", so AlertItem never receives null from this
        // helper.
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }

    private void pickDate(Calendar calendar) {
        // The picker writes into the calendar passed in, which is fromCalendar or toCalendar
        // itself, so picking changes the range in place; the max date is now, taken when the
        // picker is built, and no request runs until Apply.
        new SlideDatePicker.DatePickerBuilder(getSupportFragmentManager())
                .setListener(new DateSelectListener() {
                    @Override
                    public void onDateSelected(Date date) {
                        calendar.setTime(date);
                        showRange();
                    }
                })
                .setInitialDate(calendar.getTime())
                .setIs24HourTime(AppUtils.is24HourFormat(this))
                .setMaxDate(AppUtils.getSettingsCalendar(this).getTime())
                .setIndicatorColor(Color.parseColor("#1B9FCF"))
                .build()
                .show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnFromDate:
                pickDate(fromCalendar);
                break;
            case R.id.btnToDate:
                pickDate(toCalendar);
                break;
            case R.id.btnApply:
                // A range that fails the check sends no request, and the list keeps the last
                // results.
                if (AppUtils.isRangeValid(this, fromCalendar, toCalendar))
                    loadAlerts("Filter");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlertItem item = (AlertItem) adapter.getItem(position);
        JsonObject row = rows.get(item);
        Intent intent = new Intent(this, AlertMap.class);
        // A missing or null coordinate is sent as 0; the conditional widens the int 0 to double,
        // so AlertMap always gets a double extra.
        intent.putExtra("Lat", row.has("LAT") && !row.get("LAT").isJsonNull() ? row.get("LAT").getAsDouble() : 0);
        intent.putExtra("Lon", row.has("LON") && !row.get("LON").isJsonNull() ? row.get("LON").getAsDouble() : 0);
        intent.putExtra("VehicleNo", item.getVehicleNo());
        // The alert name and the connected entity go to AlertMap as separate extras rather than as
        // one joined line.
        intent.putExtra("alerttype", text(row, "ALERTNAME"));
        intent.putExtra("Location", item.getLocation());
        intent.putExtra("alertdatetime", item.getDateTime());
        intent.putExtra("connectedentity", text(row, "CONNECTEDENTITY"));
        startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every keystroke; the adapter's filter, not a new request, narrows the rows
        // already loaded.
        adapter.getFilter().filter(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
