/*
 * Displays one day's port sessions as a vertical list. The detail activity creates one instance
 * per tab and calls setDetails when that tab is selected. The list adapter is created in
 * onCreateView, so setDetails can run only after the view exists; onDestroyView releases the view
 * binding.
 */
package com.taltator.flitrack.vts.reports.DigitalPort;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltator.flitrack.vts.adapters.DigitalPortDetailAdapter;
import com.taltator.flitrack.vts.model.DailyEvents;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

public class DigitalPortDetailFragment extends BaseFragment {
    @BindView(R.id.rv_digital_port_detail)
    RecyclerView rvDigitalPortDetail;
    private Unbinder unbinder;
    /**
     * Starts empty in each onCreateView; setDetails clears it, together with the adapter, only
     * when it holds entries.
     */
    private ArrayList<Object> rows;
    private DigitalPortDetailAdapter adapter;

    public static DigitalPortDetailFragment newInstance() {
        return new DigitalPortDetailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_digital_port_detail, container, false);
        // The returned Unbinder is kept so onDestroyView can null the bound RecyclerView.
        unbinder = ButterKnife.bind(this, view);

        rows = new ArrayList<>();
        adapter = new DigitalPortDetailAdapter(getActivity());
        rvDigitalPortDetail.setLayoutManager(new LinearLayoutManager(getAttachedActivity()));
        rvDigitalPortDetail.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls rvDigitalPortDetail; a second unbind on the same binding throws.
        unbinder.unbind();
    }

    /**
     * The new sessions go straight to the adapter, which is null until onCreateView has run.
     */
    public void setDetails(ArrayList<DailyEvents.Session> events) {
        if (rows.size() > 0) {
            rows.clear();
            adapter.clearItems();
        }
        adapter.setItems(events);
    }
}
