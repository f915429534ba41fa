package com.taltator.flitrack.vts.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.adapters.DistanceSummaryAdapter;
import com.taltator.flitrack.vts.api.DashboardResponse;
import com.taltator.flitrack.vts.model.VehicleDistance;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One tab of DistanceSummary: the distance each vehicle travelled between two dates, largest
 * first. The activity asks for the range through loadSummary.
 */
public class DistanceFragment extends BaseFragment {

    private DistanceSummaryAdapter adapter;
    private ProgressBar progressBar;
    private TextView noDataText;

    public static DistanceFragment newInstance() {
        return new DistanceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_distance, container, false);
        RecyclerView list = view.findViewById(R.id.rv_distance);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter = new DistanceSummaryAdapter(getActivity()));
        progressBar = view.findViewById(R.id.pb_distance);
        noDataText = view.findViewById(R.id.tv_no_data);
        return view;
    }

    /**
     * Asks for the distances from "from" to "to" (dd-MM-yyyy HH:mm:ss); action is the audit action,
     * "Open" or "Filter". Does nothing before the view exists, or offline.
     */
    public void loadSummary(String from, String to, String action) {
        if (adapter == null)
            return;
        if (!isConnected()) {
            checkConnectivity();
            return;
        }
        adapter.clearItems();
        noDataText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        getViewModel().getVehicleTripReport("getDistanceSummary", getHelper().getUserId(), from, to, null,
                action, "1228", "Overview", 0, getHelper().getSubAction()).enqueue(new Callback<DashboardResponse>() {
            @Override
            public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                progressBar.setVisibility(View.GONE);
                DashboardResponse body = response.body();
                if (body == null || !"SUCCESS".equals(body.result)) {
                    showServerError();
                    return;
                }
                ArrayList<VehicleDistance> items = new ArrayList<>();
                Gson gson = new Gson();
                for (JsonObject record : body.data)
                    items.add(gson.fromJson(record, VehicleDistance.class));
                adapter.setItems(items);
                noDataText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<DashboardResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                showServerError();
            }
        });
    }
}
