/*
 * Shows the user's vehicle service records in a fragment with a search box and pull-to-refresh.
 * onCreateView binds the views, sets up the adapter and starts loadVehicleServices. That method
 * streams the API response on an io thread and feeds the adapter on the main thread. Typing in the
 * search box runs the adapter's filter, and the callback toggles the no-data view. Refreshing
 * reloads from scratch. onDestroyView unbinds the views and disposes the latest subscription, so
 * callbacks stop touching nulled fields.
 */
package com.taltator.flitrack.vts.reports;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.taltator.flitrack.vts.adapters.VehicleServiceAdapter;
import com.taltator.flitrack.vts.api.ApiResponse;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.model.VehicleDocument;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

public class VehicleServiceInfo extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.edSearch)
    EditText edSearch;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.rv_view)
    RecyclerView rvView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;

    Unbinder unbinder;
    private VehicleServiceAdapter adapter;
    /**
     * Holds only the most recent subscription. Each reload overwrites it, and onDestroyView
     * disposes whichever one is current.
     */
    private Disposable disposable;

    private void loadVehicleServices() {
        if (isConnected()) {
            // Clearing the box fires onSearch through the bound text watcher, so the filter runs
            // with empty text before the items are dropped.
            edSearch.setText(null);
            adapter.clearItems();
            progressBar.setVisibility(View.VISIBLE);
            getViewModel().getVehicleServices("getVehicleService", getHelper().getUserId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiResponse<ArrayList<VehicleDocument>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onNext(ApiResponse<ArrayList<VehicleDocument>> response) {
                            try {
                                progressBar.setVisibility(View.INVISIBLE);
                                // Status is compared case-sensitively here. Any exception while
                                // handling the response, such as null data, ends in the catch and
                                // shows the server error.
                                if (response.getStatus().equals("SUCCESS")) {
                                    ArrayList<VehicleDocument> vehicleDocuments = response.getData();
                                    if (vehicleDocuments.size() > 0) {
                                        tvNoData.setVisibility(View.GONE);
                                        adapter.setItems(vehicleDocuments);
                                    } else {
                                        tvNoData.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    showServerError();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showServerError();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            showServerError();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else {
            // No request is made offline, and the cleared list stays empty.
            checkConnectivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vehicle_service_info, container, false);
        // Must run before the lines below, because they use fields that this binding fills.
        unbinder = ButterKnife.bind(this, view);
        adapter = new VehicleServiceAdapter(getAttachedActivity());
        rvView.setLayoutManager(new LinearLayoutManager(getAttachedActivity()));
        rvView.setAdapter(adapter);
        setActionBarTitle(getAttachedActivity().getString(R.string.vehicle_info));
        swipeRefresh.setOnRefreshListener(this);
        loadVehicleServices();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Disposing after unbinding stops a late response from reaching views whose fields are now
        // null.
        if (disposable != null)
            disposable.dispose();
    }

    @Override
    public void onRefresh() {
        AppUtils.hideKeyboard(getAttachedActivity(), edSearch);
        // The swipe indicator is dismissed at once, and the progress bar shows the reload instead.
        swipeRefresh.setRefreshing(false);
        loadVehicleServices();
    }

    /**
     * Filters the adapter by the typed text. Filtering finishes asynchronously, and the listener
     * then gets the match count: zero shows the no-data view, any other count hides it and scrolls
     * to the first row.
     */
    @OnTextChanged(R.id.edSearch)
    void onSearch(CharSequence t) {
        Log.e("Search", "" + t);
        adapter
                .getFilter()
                .filter(t, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        if (count == 0) {
                            tvNoData.setVisibility(View.VISIBLE);
                        } else {
                            tvNoData.setVisibility(View.GONE);
                            rvView.scrollToPosition(0);
                        }
                    }
                });
    }
}
