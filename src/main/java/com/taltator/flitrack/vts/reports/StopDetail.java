/*
 * Lists a vehicle's stops for a date range in an activity and opens a map for a tapped stop.
 * onCreate inflates the layout. setupViews then reads the vehicle id, dates and vehicle number
 * from the launching intent and calls loadStops with status "Open". loadStops queries the API on
 * an io thread and passes the results back on the main thread to the list adapter. Tapping a row
 * parses that stop's coordinates and starts StoppageMap with them and the vehicle number.
 */
package com.taltator.flitrack.vts.reports;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltator.flitrack.vts.adapters.StopDetailAdapter;
import com.taltator.flitrack.vts.api.ApiResponse;
import com.taltator.flitrack.vts.main.StoppageMap;
import com.taltator.flitrack.vts.model.StopEntry;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

public class StopDetail extends BaseActivity implements AdapterView.OnItemClickListener {

    private StopDetailAdapter stopAdapter;
    private ProgressBar progressBar;
    private String fromDate = "", toDate = "", vehicleNo;
    private TextView noDataView;

    private int vehicleId;

    /**
     * Requests stops with the given status for vehicleId between fromDate and toDate. The spinner
     * is shown before the call and hidden in both the success and the error callback. Rows reach
     * the adapter only when the status is SUCCESS, compared without case, and the list has at
     * least one entry.
     */
    private void loadStops(String status) {
        if (isConnected()) {
            progressBar.setVisibility(View.VISIBLE);
            // Catches exceptions thrown while building or subscribing to the request. A failed
            // request itself arrives in onError instead.
            try {
                getApiService().getStopDetails("getStopPageDetailSummary", getHelper().getUserId(), vehicleId, fromDate, toDate, status, "1218", "Overview", 0, getHelper().getProjectId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<ApiResponse<ArrayList<StopEntry>>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onSuccess(ApiResponse<ArrayList<StopEntry>> response) {
                                progressBar.setVisibility(View.INVISIBLE);
                                if (response.getStatus().equalsIgnoreCase("SUCCESS")) {
                                    if (response.getData().size() > 0) {
                                        noDataView.setVisibility(View.GONE);
                                        stopAdapter.setStops(response.getData());
                                    } else {
                                        noDataView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    showServerError();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                progressBar.setVisibility(View.INVISIBLE);
                                showServerError();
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
        setupToolbar();
        setupHomeButton();
        ListView lvStopDetailList = (ListView) findViewById(R.id.lv_StopDetailList);
        stopAdapter = new StopDetailAdapter(this);
        lvStopDetailList.setAdapter(stopAdapter);
        progressBar = (ProgressBar) findViewById(R.id.pb_stopDetail);
        progressBar.setVisibility(View.VISIBLE);
        noDataView = (TextView) findViewById(R.id.txtNoDataAvalable);
        // The dates stay null if the intent lacks these extras, because getStringExtra replaces
        // the "" defaults.
        fromDate = getIntent().getStringExtra("fromdate");
        toDate = getIntent().getStringExtra("todate");
        // The vehicle id falls back to 1 when the intent carries no vehicle_id extra.
        vehicleId = getIntent().getIntExtra("vehicle_id", 1);
        vehicleNo = getIntent().getStringExtra("vehicleNo");
        setToolbarTitle(vehicleNo);
        lvStopDetailList.setOnItemClickListener(this);
        if (isConnected()) {
            loadStops("Open");


        } else {
            showNoConnection();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stop_detail_fragment);
        // Must follow setContentView, because setupViews looks up views in the inflated layout.
        setupViews();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Coordinates arrive as strings. If either is null or not numeric, parseDouble throws,
            // and the catch shows the no-address message instead of opening the map.
            StopEntry stopEntry = (StopEntry) stopAdapter.getItem(position);
            Intent in = new Intent(this, StoppageMap.class);
            in.putExtra("latitude", Double.parseDouble(stopEntry.getLatitude()));
            in.putExtra("longitude", Double.parseDouble(stopEntry.getLongitude()));
            in.putExtra("vehicleNo", vehicleNo);
            startActivity(in);
        }catch (Exception e){
            e.printStackTrace();
            showMessage("No address found.");
        }
    }

}
