/*
 * Connects the EyeslineDashboard fragment to its layout by looking up each annotated view and
 * assigning it to the matching field. It also attaches click listeners to the six tiles and the
 * total image. Each listener forwards to onViewClicked, except the alert tile, which forwards to
 * onCLickAlert. The clickable views are kept in fields of this class so unbind() can detach their
 * listeners after clearing the fragment's fields. unbind() may run only once.
 */
package com.taltator.flitrack.vts.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.taltator.tracknsync.vts.R;

public class EyeslineDashboard_ViewBinding implements Unbinder {
  private EyeslineDashboard target;

  /**
   * Kept only so unbind() can remove the click listener from each clickable view. The fragment's
   * own field for that view is null by then.
   */
  private View vgRunningView;
  private View vgStopView;
  private View vgIdleView;
  private View vgInActiveView;
  private View vgAlertView;
  private View vgNoDataView;
  private View imgTotalView;

  public EyeslineDashboard_ViewBinding(final EyeslineDashboard target, View source) {
    this.target = target;

    View view;
    target.pieChart = Utils.findRequiredViewAsType(source, R.id.pie_chart, "field 'pieChart'", PieChart.class);
    target.tvAlert = Utils.findRequiredViewAsType(source, R.id.tv_alert, "field 'tvAlert'", TextView.class);
    target.tvRunning = Utils.findRequiredViewAsType(source, R.id.tv_running, "field 'tvRunning'", TextView.class);
    // findRequiredView throws IllegalStateException if the id is missing. The description names
    // both the field and the handler in that error.
    view = Utils.findRequiredView(source, R.id.vg_running, "field 'vgRunning' and method 'onViewClicked'");
    // castView throws if the found view is not a ViewGroup.
    target.vgRunning = Utils.castView(view, R.id.vg_running, "field 'vgRunning'", ViewGroup.class);
    vgRunningView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier click is still being
    // handled, so a quick double tap opens one page instead of two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvStop = Utils.findRequiredViewAsType(source, R.id.tv_stop, "field 'tvStop'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vg_stop, "field 'vgStop' and method 'onViewClicked'");
    target.vgStop = Utils.castView(view, R.id.vg_stop, "field 'vgStop'", ViewGroup.class);
    vgStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvIdle = Utils.findRequiredViewAsType(source, R.id.tv_idle, "field 'tvIdle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vg_idle, "field 'vgIdle' and method 'onViewClicked'");
    target.vgIdle = Utils.castView(view, R.id.vg_idle, "field 'vgIdle'", ViewGroup.class);
    vgIdleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvInactive = Utils.findRequiredViewAsType(source, R.id.tv_inactive, "field 'tvInactive'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vg_in_active, "field 'vgInActive' and method 'onViewClicked'");
    target.vgInActive = Utils.castView(view, R.id.vg_in_active, "field 'vgInActive'", ViewGroup.class);
    vgInActiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    // The alert tile is the only view routed to onCLickAlert instead of onViewClicked.
    view = Utils.findRequiredView(source, R.id.vg_alert, "field 'vgAlert' and method 'onCLickAlert'");
    target.vgAlert = Utils.castView(view, R.id.vg_alert, "field 'vgAlert'", ViewGroup.class);
    vgAlertView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLickAlert(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_no_data, "field 'vgNoData' and method 'onViewClicked'");
    target.vgNoData = Utils.castView(view, R.id.vg_no_data, "field 'vgNoData'", ViewGroup.class);
    vgNoDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_total, "field 'imgTotal' and method 'onViewClicked'");
    target.imgTotal = Utils.castView(view, R.id.img_total, "field 'imgTotal'", ImageView.class);
    imgTotalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Looked up last. Its listener is registered by the fragment in onCreateView, not here.
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    EyeslineDashboard target = this.target;
    // target is cleared before anything else, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pieChart = null;
    target.tvAlert = null;
    target.tvRunning = null;
    target.vgRunning = null;
    target.tvStop = null;
    target.vgStop = null;
    target.tvIdle = null;
    target.vgIdle = null;
    target.tvInactive = null;
    target.vgInActive = null;
    target.tvNoData = null;
    target.vgAlert = null;
    target.vgNoData = null;
    target.imgTotal = null;
    target.swipeRefresh = null;

    // Detaching each listener drops the listener's reference to the fragment, so the view cannot
    // call it after it is unbound.
    vgRunningView.setOnClickListener(null);
    vgRunningView = null;
    vgStopView.setOnClickListener(null);
    vgStopView = null;
    vgIdleView.setOnClickListener(null);
    vgIdleView = null;
    vgInActiveView.setOnClickListener(null);
    vgInActiveView = null;
    vgAlertView.setOnClickListener(null);
    vgAlertView = null;
    vgNoDataView.setOnClickListener(null);
    vgNoDataView = null;
    imgTotalView.setOnClickListener(null);
    imgTotalView = null;
  }
}
