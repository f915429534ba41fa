/*
 * Connects ReportsHome to its layout and routes clicks. For each of the six cards, the constructor
 * finds the view, casts it into the fragment's field, keeps its own reference to it, and installs
 * a listener that calls onViewClicked. unbind clears the fragment fields, removes those listeners
 * and can run only once.
 */
package com.taltator.flitrack.vts.fragments;

import android.support.v7.widget.CardView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

public class ReportsHome_ViewBinding implements Unbinder {
  private ReportsHome target;

  /**
   * Kept apart from the fragment's fields so unbind can still reach each view and detach its
   * listener after the target fields are nulled.
   */
  private View distanceSummaryView;
  private View stoppageSummaryView;
  private View vehicleInfoView;
  private View driverInfoView;
  private View alertReportView;
  private View playbackReportView;

  public ReportsHome_ViewBinding(final ReportsHome target, View source) {
    this.target = target;

    View view;
    // findRequiredView and castView each throw if the id is missing or the view is not a CardView;
    // the description string names both the field and the click method for that error.
    view = Utils.findRequiredView(source, R.id.cv_distance_summary, "field 'cvDistanceSummary' and method 'onViewClicked'");
    target.cvDistanceSummary = Utils.castView(view, R.id.cv_distance_summary, "field 'cvDistanceSummary'", CardView.class);
    distanceSummaryView = view;
    // The debouncing listener drops clicks that arrive before its re-enable step runs on the main
    // thread, so a rapid double tap reaches onViewClicked once. The anonymous class captures
    // target, so each view keeps the fragment reachable until its listener is removed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_stoppage_summary, "field 'cvStoppageSummary' and method 'onViewClicked'");
    target.cvStoppageSummary = Utils.castView(view, R.id.cv_stoppage_summary, "field 'cvStoppageSummary'", CardView.class);
    stoppageSummaryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_vehicle_info, "field 'cvVehicleInfo' and method 'onViewClicked'");
    target.cvVehicleInfo = Utils.castView(view, R.id.cv_vehicle_info, "field 'cvVehicleInfo'", CardView.class);
    vehicleInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_driver_info, "field 'cvDriverInfo' and method 'onViewClicked'");
    target.cvDriverInfo = Utils.castView(view, R.id.cv_driver_info, "field 'cvDriverInfo'", CardView.class);
    driverInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_alert_report, "field 'cvAlertReport' and method 'onViewClicked'");
    target.cvAlertReport = Utils.castView(view, R.id.cv_alert_report, "field 'cvAlertReport'", CardView.class);
    alertReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_playback_report, "field 'cvPlaybackReport' and method 'onViewClicked'");
    target.cvPlaybackReport = Utils.castView(view, R.id.cv_playback_report, "field 'cvPlaybackReport'", CardView.class);
    playbackReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // Taking a local copy and nulling this.target first means a second unbind throws
    // IllegalStateException instead of dereferencing views that were already cleared.
    ReportsHome target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cvDistanceSummary = null;
    target.cvStoppageSummary = null;
    target.cvVehicleInfo = null;
    target.cvDriverInfo = null;
    target.cvAlertReport = null;
    target.cvPlaybackReport = null;

    // Removing each listener drops the reference it holds to the fragment. A tap on a lingering
    // view then no longer calls onViewClicked on a fragment whose card fields are null.
    distanceSummaryView.setOnClickListener(null);
    distanceSummaryView = null;
    stoppageSummaryView.setOnClickListener(null);
    stoppageSummaryView = null;
    vehicleInfoView.setOnClickListener(null);
    vehicleInfoView = null;
    driverInfoView.setOnClickListener(null);
    driverInfoView = null;
    alertReportView.setOnClickListener(null);
    alertReportView = null;
    playbackReportView.setOnClickListener(null);
    playbackReportView = null;
  }
}
