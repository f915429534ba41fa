package com.taltator.flitrack.vts.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltator.flitrack.vts.adapters.DistanceSummaryAdapter;
import com.taltator.flitrack.vts.api.ApiResponse;
import com.taltator.flitrack.vts.model.VehicleDailySummary;
import com.taltator.flitrack.vts.model.VehicleDistance;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * One tab of DistanceSummary: the distance each vehicle ran between two dates, largest first,
 * from the travel summary (screen 1228, the distance summary's right). The activity asks for the
 * range through loadSummary.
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
     * Asks for the distances from "from" to "to" (dd-MM-yyyy HH:mm:ss) of all the user's vehicles;
     * action is the audit action, "Open" or "Filter". Does nothing before the view exists.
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
        getViewModel().getTravelSummary("getTravelSummary", getHelper().getUserId(), from, to, null, null, null,
                action, "1228", "Overview", 0, getHelper().getSubAction())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiResponse<ArrayList<VehicleDailySummary>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ApiResponse<ArrayList<VehicleDailySummary>> response) {
                        progressBar.setVisibility(View.GONE);
                        if (!"SUCCESS".equals(response.getStatus())) {
                            showServerError();
                            return;
                        }
                        ArrayList<VehicleDistance> items = new ArrayList<>();
                        for (VehicleDailySummary row : response.getData()) {
                            String unit = row.getSpeedUnit() == null ? "km" : row.getSpeedUnit().split("/")[0];
                            items.add(new VehicleDistance(row.getVehicleNumber(), row.getVehicleType(),
                                    Double.parseDouble(row.getRunningDistance()), row.getRunningDistance(), unit));
                        }
                        adapter.setItems(items);
                        noDataText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressBar.setVisibility(View.GONE);
                        showServerError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
