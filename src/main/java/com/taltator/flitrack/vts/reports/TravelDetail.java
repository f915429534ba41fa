/*
 * Shows a per-day travel breakdown for one vehicle over a date range. onCreate inflates the
 * layout, creates the item list and installs the toolbar as action bar. setupViews then reads the
 * vehicle id, dates and number from the intent and calls loadTravelDetails with status "Open". The
 * request goes through Retrofit's enqueue. The callback turns each JSON record of the response
 * into a TravelDetailItem, collects them in items and hands that list to the adapter. Row clicks
 * are registered but do nothing.
 */
package com.taltator.flitrack.vts.reports;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.adapters.TravelDetailAdapter;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.model.TravelDetailItem;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

public class TravelDetail extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Created in onCreate before setupViews. The response callback clears it and refills it, so it
     * must exist before the first load.
     */
    private ArrayList<TravelDetailItem> items;
    private TravelDetailAdapter adapter;
    private ProgressBar progressBar;
    private String fromDate = "", toDate = "";
    private TextView noDataView;

    private int vehicleId;

    /**
     * Fetches the travel summary for vehicleId between fromDate and toDate with the given status.
     * On Android, Retrofit delivers enqueue callbacks on the main thread, so they can touch views
     * directly. A null body, a result other than SUCCESS, and a network failure all show the same
     * server-error message.
     */
    private void loadTravelDetails(String status) {
        if (isConnected()) {
            progressBar.setVisibility(View.VISIBLE);
            try {
                getApiService().getTravelDetails("getTravelDetailSummary", getHelper().getUserId(), vehicleId, fromDate, toDate, status, "1229", "Overview", 0, getHelper().getProjectId())
                        .enqueue(new Callback<DashboardResponse>() {
                            @Override
                            public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                                try {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    DashboardResponse dashboardResponse = response.body();
                                    if (dashboardResponse != null) {
                                        if (dashboardResponse.result.equals("SUCCESS")) {
                                            // Clearing both the list and the adapter keeps a
                                            // reload from appending duplicate rows to the earlier
                                            // ones.
                                            if (items.size() > 0) {
                                                items.clear();
                                                adapter.clear();
                                            }
                                            // The no-data view is hidden before the size check. It
                                            // is shown again only when the data array is empty.
                                            noDataView.setVisibility(View.GONE);
                                            if (dashboardResponse.data.size() > 0) {
                                                JsonObject record;
                                                String DATE,RUNNINGDISTANCE,RUNNINGTIME,IDELTIME,STOPTIME,INACTIVETIME,AVGSPEED,MAXSPEED,ALERT,VEHICLE_NUMBER,COMPANY,VEHICLE_TYPE;
                                                // Each record becomes one item in array order. For
                                                // example, three records yield three items at
                                                // positions 0, 1 and 2.
                                                for (int position = 0; position < dashboardResponse.data.size(); position++) {
                                                    record = dashboardResponse.data
                                                            .get(position);
                                                    // Every listed key must be present with a non-null
                                                    // value. A missing key gives a null element, and a
                                                    // JSON null makes getAsString throw. Either way the
                                                    // whole response is dropped into the catch below,
                                                    // which shows "error".
                                                    DATE = record.get("DATE").getAsString();
                                                    RUNNINGDISTANCE = record.get("RUNNINGDISTANCE").getAsString();
                                                    RUNNINGTIME = record.get("RUNNINGTIME").getAsString();
                                                    IDELTIME = record.get("IDELTIME").getAsString();
                                                    STOPTIME = record.get("STOPTIME").getAsString();
                                                    INACTIVETIME = record.get("INACTIVETIME").getAsString();
                                                    AVGSPEED = record.get("AVGSPEED").getAsString();
                                                    MAXSPEED = record.get("MAXSPEED").getAsString();
                                                    ALERT = record.get("ALERT").getAsString();
                                                    VEHICLE_NUMBER = record.get("VEHICLE_NUMBER").getAsString();
                                                    COMPANY = record.get("COMPANY").getAsString();
                                                    VEHICLE_TYPE = record.get("VEHICLE_TYPE").getAsString();
                                                    TravelDetailItem travelDetailItem = new TravelDetailItem(DATE,RUNNINGDISTANCE,RUNNINGTIME,IDELTIME,STOPTIME,INACTIVETIME,AVGSPEED,MAXSPEED,ALERT,VEHICLE_NUMBER,COMPANY,VEHICLE_TYPE);
                                                    items.add(travelDetailItem);
                                                }
                                                // Called once after the loop, so the adapter
                                                // receives the complete list rather than one row at
                                                // a time.
                                                adapter.setItems(items);
                                            } else {
                                                noDataView.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            showMessage(TravelDetail.this.getString(R.string.oops_something_wrong_server));
                                        }
                                    } else {
                                        showMessage(TravelDetail.this.getString(R.string.oops_something_wrong_server));
                                    }
                                } catch (Exception e) {
                                    showMessage("error");
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<DashboardResponse> call, Throwable t) {
                                progressBar.setVisibility(View.INVISIBLE);
                                showMessage(TravelDetail.this.getString(R.string.oops_something_wrong_server));
                            }

                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showNoConnection();
        }
    }

    private void setupViews() {
        ListView lvTravelItems = (ListView) findViewById(R.id.lv_TravelDetailList);
        progressBar = (ProgressBar) findViewById(R.id.pb_travelDetail);
        noDataView = (TextView) findViewById(R.id.tv_no_data);
        assert progressBar != null;
        progressBar.setVisibility(View.VISIBLE);
        adapter = new TravelDetailAdapter(this);
        lvTravelItems.setAdapter(adapter);
        lvTravelItems.setOnItemClickListener(this);
        // The vehicle id falls back to 1 when the intent lacks vehicle_id. Missing date extras
        // leave fromDate and toDate null.
        vehicleId = getIntent().getIntExtra("vehicle_id", 1);
        fromDate = getIntent().getStringExtra("fromdate");
        toDate = getIntent().getStringExtra("todate");
        String vehicleNo = getIntent().getStringExtra("vehicleNo");
        // Relies on onCreate having installed the toolbar as action bar first; without it
        // getSupportActionBar returns null.
        getSupportActionBar().setTitle(vehicleNo);
        loadTravelDetails("Open");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_detail);
        // Must precede setupViews, because setupViews starts the load whose callback uses items.
        items = new ArrayList<>();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupViews();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Row clicks are deliberately ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
