/*
 * ButterKnife binding for ReportsHome. For each of the six cards, the constructor finds the view,
 * casts it to CardView and stores it in the fragment's field, keeps its own reference, and
 * installs a debouncing click listener that calls onViewClicked with the tapped view. unbind
 * clears the fragment's fields and then removes the listeners through the kept references. unbind
 * may run only once.
 */
package com.taltator.flitrack.vts.reports;

import android.support.v7.widget.CardView;
import android.view.View;

import butterknife.Unbinder;

import com.taltator.tracknsync.vts.R;

public class ReportsHome_ViewBinding implements Unbinder {
  private ReportsHome target;

  /**
   * These references are held apart from the fragment fields so unbind can still detach the
   * listeners after those fields are nulled.
   */
  private View viewDistanceSummary;

  private View viewStoppageSummary;

  private View viewVehicleInfo;

  private View viewDriverInfo;

  private View viewAlertReport;

  private View viewPlaybackReport;

  public ReportsHome_ViewBinding(final ReportsHome target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the inflated layout lacks the id, so
    // every card listed here must exist in it.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.cv_distance_summary, "field 'cvDistanceSummary' and method 'onViewClicked'");
    target.cvDistanceSummary = butterknife.internal.Utils.castView(view, R.id.cv_distance_summary, "field 'cvDistanceSummary'", CardView.class);
    viewDistanceSummary = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // handled, so a fast double tap starts one activity.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is passed on so onViewClicked can switch on its id.
        target.onViewClicked(clicked);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.cv_stoppage_summary, "field 'cvStoppageSummary' and method 'onViewClicked'");
    target.cvStoppageSummary = butterknife.internal.Utils.castView(view, R.id.cv_stoppage_summary, "field 'cvStoppageSummary'", CardView.class);
    viewStoppageSummary = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.cv_vehicle_info, "field 'cvVehicleInfo' and method 'onViewClicked'");
    target.cvVehicleInfo = butterknife.internal.Utils.castView(view, R.id.cv_vehicle_info, "field 'cvVehicleInfo'", CardView.class);
    viewVehicleInfo = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.cv_driver_info, "field 'cvDriverInfo' and method 'onViewClicked'");
    target.cvDriverInfo = butterknife.internal.Utils.castView(view, R.id.cv_driver_info, "field 'cvDriverInfo'", CardView.class);
    viewDriverInfo = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.cv_alert_report, "field 'cvAlertReport' and method 'onViewClicked'");
    target.cvAlertReport = butterknife.internal.Utils.castView(view, R.id.cv_alert_report, "field 'cvAlertReport'", CardView.class);
    viewAlertReport = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.cv_playback_report, "field 'cvPlaybackReport' and method 'onViewClicked'");
    target.cvPlaybackReport = butterknife.internal.Utils.castView(view, R.id.cv_playback_report, "field 'cvPlaybackReport'", CardView.class);
    viewPlaybackReport = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ReportsHome target = this.target;
    // A second call throws, since the fields and listeners are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment fields are nulled first; the listener removal below uses this class's own
    // references.
    target.cvDistanceSummary = null;
    target.cvStoppageSummary = null;
    target.cvVehicleInfo = null;
    target.cvDriverInfo = null;
    target.cvAlertReport = null;
    target.cvPlaybackReport = null;

    // Detaching each listener stops later clicks from reaching a fragment whose views are gone.
    viewDistanceSummary.setOnClickListener(null);
    viewDistanceSummary = null;
    viewStoppageSummary.setOnClickListener(null);
    viewStoppageSummary = null;
    viewVehicleInfo.setOnClickListener(null);
    viewVehicleInfo = null;
    viewDriverInfo.setOnClickListener(null);
    viewDriverInfo = null;
    viewAlertReport.setOnClickListener(null);
    viewAlertReport = null;
    viewPlaybackReport.setOnClickListener(null);
    viewPlaybackReport = null;
  }
}
