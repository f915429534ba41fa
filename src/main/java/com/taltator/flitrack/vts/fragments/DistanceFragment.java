/*
 * Shows a per-vehicle distance list for a date range. loadSummary stores the range and, once the
 * view exists and the device is online, asks the travel summary service for it on an io thread. On
 * the main thread, each returned row becomes a VehicleDistance with its parsed distance and unit,
 * and the new list replaces the adapter's rows. The adapter only exists after onCreateView, so a
 * range given earlier is kept in the fields and replayed when the view is built. Text typed in the
 * search box filters the adapter.
 */
package com.taltator.flitrack.vts.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taltator.flitrack.vts.adapters.DistanceSummaryAdapter;
import com.taltator.flitrack.vts.model.VehicleDailySummary;
import com.taltator.flitrack.vts.model.VehicleDistance;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * One tab of DistanceSummary: the distance each vehicle ran in the tab's range, longest first,
 * searchable by vehicle number. The rows are the travel summary's (right 1228 covers both).
 */
public class DistanceFragment extends BaseFragment implements TextWatcher {

    /**
     * Null until onCreateView runs; loadSummary uses that to tell that the view is not built yet.
     */
    private DistanceSummaryAdapter adapter;
    private TextView noDataView;
    /** The range asked for before the view existed is loaded once it does. */
    private String fromDate, toDate, action;

    public static DistanceFragment newInstance() {
        return new DistanceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_distance, container, false);
        noDataView = view.findViewById(R.id.tv_no_data);
        RecyclerView list = view.findViewById(R.id.rv_distance);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DistanceSummaryAdapter(getActivity());
        list.setAdapter(adapter);
        ((EditText) view.findViewById(R.id.edSearch)).addTextChangedListener(this);
        // Replays a range that an earlier loadSummary call stored but could not load because the
        // adapter did not exist yet.
        if (fromDate != null)
            loadSummary(fromDate, toDate, action);
        return view;
    }

    /** Dates as "dd-MM-yyyy HH:mm:ss"; action "Open" or "Filter". */
    public void loadSummary(String fromDate, String toDate, String action) {
        // Stored before the checks below, so a call that returns early still leaves the range for
        // onCreateView to load.
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.action = action;
        if (adapter == null)
            return;
        if (!isConnected()) {
            checkConnectivity();
            return;
        }
        showProgress(true);
        getApiService().getTravelSummary("getTravelSummary", getHelper().getUserId(), fromDate, toDate, null, null, null,
                action, "1228", "Overview", 0, getHelper().getProjectId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    showProgress(false);
                    // On a null or failed response the previous rows stay on screen.
                    if (response == null || !response.isSuccess()) {
                        showServerError();
                        return;
                    }
                    ArrayList<VehicleDistance> items = new ArrayList<>();
                    for (VehicleDailySummary row : response.getData()) {
                        // A unit without a slash passes through whole, e.g. "mph" stays "mph"; a
                        // null unit becomes "km".
                        double km = Double.parseDouble(row.getRunningDistance());
                        // the distance is in the unit of the speed unit ("km/h" -> "km")
                        items.add(new VehicleDistance(row.getVehicleNumber(), row.getVehicleType(), km,
                                row.getRunningDistance(), row.getSpeedUnit() == null ? "km" : row.getSpeedUnit().split("/")[0]));
                    }
                    adapter.clearItems();
                    adapter.setItems(items);
                    // The empty label follows the full result, not the search filter.
                    noDataView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                }, error -> {
                    showProgress(false);
                    showServerError();
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The adapter exists here because this listener is only added after the adapter is
        // created; each change re-filters by the whole current text.
        adapter.getFilter().filter(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
