/*
 * Connects the detail activity's layout to its six view fields so the activity can use them after
 * ButterKnife.bind. The constructor fills the tabs, pager and four text views from the given root,
 * and the activity's unbinder reverses this.
 */
package com.taltator.flitrack.vts.reports.DigitalPort;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

/**
 * Looks up the activity's views by id and stores them in its fields. unbind() clears them again.
 */
public class DigitalPortDetailActivity_ViewBinding implements Unbinder {
    private DigitalPortDetailActivity target;

    /**
     * Each required lookup throws when the id is absent or the view has another type, using the
     * quoted field text in the message, so the layout must contain all six ids.
     */
    public DigitalPortDetailActivity_ViewBinding(DigitalPortDetailActivity target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.tvFromDate = Utils.findRequiredViewAsType(source, R.id.tv_from_date, "field 'tvFromDate'", TextView.class);
        target.tvToDate = Utils.findRequiredViewAsType(source, R.id.tv_to_date, "field 'tvToDate'", TextView.class);
        target.tvPortName = Utils.findRequiredViewAsType(source, R.id.tv_port_name, "field 'tvPortName'", TextView.class);
        target.tvTotalPortAlert = Utils.findRequiredViewAsType(source, R.id.tv_total_port_alert, "field 'tvTotalPortAlert'", TextView.class);
    }

    @Override
    public void unbind() {
        DigitalPortDetailActivity target = this.target;
        // The stored target doubles as the bound flag: it is nulled before the fields are cleared,
        // so any later unbind call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;
        target.tvFromDate = null;
        target.tvToDate = null;
        target.tvPortName = null;
        target.tvTotalPortAlert = null;
    }
}
