/*
 * Fills DistanceSummary's five view fields from the layout and clears them on unbind. Binding
 * throws if any id is missing or, for the typed lookups, if the view is of the wrong class.
 */
package com.taltator.flitrack.vts.main;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

public class DistanceSummary_ViewBinding implements Unbinder {
  private DistanceSummary target;

  public DistanceSummary_ViewBinding(DistanceSummary target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.tvFromDate = Utils.findRequiredViewAsType(source, R.id.tv_from_date, "field 'tvFromDate'", TextView.class);
    target.tvToDate = Utils.findRequiredViewAsType(source, R.id.tv_to_date, "field 'tvToDate'", TextView.class);
    // No type check here; any View satisfies this field.
    target.arrow = Utils.findRequiredView(source, R.id.arrow, "field 'arrow'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    DistanceSummary target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.tvFromDate = null;
    target.tvToDate = null;
    target.arrow = null;
    target.viewPager = null;
  }
}
