/*
 * Connects RoutInfoDashboard's fields to views found by id in the inflated layout, and sends taps
 * on the five status groups and the alert group to its click handlers. The constructor fails if a
 * required id is missing or its view has the wrong type. Each clickable view is kept in a private
 * field, so unbind can remove its listener after nulling the target's fields.
 */
package com.taltator.flitrack.vts.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.github.mikephil.charting.charts.PieChart;
import com.taltator.tracknsync.vts.R;

/**
 * Binds the fragment's views and click listeners to the inflated layout. unbind() undoes the binding
 * and may run only once.
 */
public class RoutInfoDashboard_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value means the binding has already been
     * released.
     */
    private RoutInfoDashboard target;

    /**
     * These clickable views are held only so unbind can clear their listeners.
     */
    private View viewRunning;
    private View viewStop;
    private View viewIdle;
    private View viewTotal;
    private View viewNoData;
    private View viewAlert;

    /**
     * Each clickable group is fetched once as a plain View. That View is then cast into the field
     * and kept, so its listener can be removed in unbind().
     */
    public RoutInfoDashboard_ViewBinding(final RoutInfoDashboard target, View source) {
        this.target = target;

        target.pieChart = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pie_chart, "field 'pieChart'", PieChart.class);
        target.tvAlert = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_alert, "field 'tvAlert'", TextView.class);
        target.tvRunning = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_running, "field 'tvRunning'", TextView.class);
        View view;
        view = butterknife.internal.Utils.findRequiredView(source, R.id.vg_running, "field 'vgRunning' and method 'onViewClicked'");
        target.vgRunning = butterknife.internal.Utils.castView(view, R.id.vg_running, "field 'vgRunning'", ViewGroup.class);
        viewRunning = view;
        // The debouncing listener ignores further taps until the main thread handles its next
        // posted message, so a fast double tap reaches onViewClicked once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Plain text views are fetched and type-checked in one call, because they need no
        // listener.
        target.tvStop = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_stop, "field 'tvStop'", TextView.class);
        view = butterknife.internal.Utils.findRequiredView(source, R.id.vg_stop, "field 'vgStop' and method 'onViewClicked'");
        target.vgStop = butterknife.internal.Utils.castView(view, R.id.vg_stop, "field 'vgStop'", ViewGroup.class);
        viewStop = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvIdle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_idle, "field 'tvIdle'", TextView.class);
        view = butterknife.internal.Utils.findRequiredView(source, R.id.vg_idle, "field 'vgIdle' and method 'onViewClicked'");
        target.vgIdle = butterknife.internal.Utils.castView(view, R.id.vg_idle, "field 'vgIdle'", ViewGroup.class);
        viewIdle = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvNoData = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
        target.tvTotal = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
        // The alert group goes to onCLickAlert, while the other five groups share onViewClicked,
        // which tells them apart by view id.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.vg_alert, "field 'vgAlert' and method 'onCLickAlert'");
        target.vgAlert = butterknife.internal.Utils.castView(view, R.id.vg_alert, "field 'vgAlert'", ViewGroup.class);
        viewAlert = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCLickAlert(clicked);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.vg_no_data, "field 'vgNoData' and method 'onViewClicked'");
        target.vgNoData = butterknife.internal.Utils.castView(view, R.id.vg_no_data, "field 'vgNoData'", ViewGroup.class);
        viewNoData = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.vg_total, "field 'vgTotal' and method 'onViewClicked'");
        target.vgTotal = butterknife.internal.Utils.castView(view, R.id.vg_total, "field 'vgTotal'", ViewGroup.class);
        viewTotal = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The refresh layout is bound last; the fragment sets its refresh listener itself after
        // bind returns.
        target.swipeRefresh = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        RoutInfoDashboard target = this.target;
        // A second call throws, so the fragment's one call in onDestroyView must stay the only one
        // per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The target's fields are nulled first; removing the listeners afterwards relies on the
        // separately saved view fields.
        target.pieChart = null;
        target.tvAlert = null;
        target.tvRunning = null;
        target.vgRunning = null;
        target.tvStop = null;
        target.vgStop = null;
        target.tvIdle = null;
        target.vgIdle = null;
        target.tvNoData = null;
        target.tvTotal = null;
        target.vgAlert = null;
        target.vgNoData = null;
        target.vgTotal = null;
        target.swipeRefresh = null;

        // Removing each listener stops later taps from reaching the fragment after its views are
        // released.
        viewRunning.setOnClickListener(null);
        viewRunning = null;
        viewStop.setOnClickListener(null);
        viewStop = null;
        viewIdle.setOnClickListener(null);
        viewIdle = null;
        viewAlert.setOnClickListener(null);
        viewAlert = null;
        viewNoData.setOnClickListener(null);
        viewNoData = null;
        viewTotal.setOnClickListener(null);
        viewTotal = null;
    }
}
