/*
 * Connects an AdvancePlayBack screen to its layout through ButterKnife's Unbinder contract. The
 * constructor looks up each required view in the source tree, stores it in the matching target
 * field and attaches click listeners to four of them. unbind later reverses all of that. The four
 * clickable views are also kept in private fields here, because unbind must still reach them to
 * remove their listeners after the target's own references are cleared. The constructor runs once
 * per bound source, and unbind may succeed only once afterwards.
 */
package com.taltator.flitrack.vts.main;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

public class AdvancePlayBack_ViewBinding implements Unbinder {
  /**
   * The screen whose fields are filled. unbind sets this to null, which is how a second unbind is
   * detected.
   */
  private AdvancePlayBack target;

  /**
   * Clickable views kept so unbind can detach their listeners. The from-date, to-date and route
   * views share one handler; the setting view has its own.
   */
  private View imgFromDateView;
  private View imgToDateView;
  private View imgRouteView;
  private View imgSettingView;

  public AdvancePlayBack_ViewBinding(final AdvancePlayBack target, View source) {
    this.target = target;

    View view;
    // Each lookup requires the view to exist with the given type, or ButterKnife throws and uses
    // the quoted text to name the field. A layout missing any of these ids therefore fails at
    // binding time rather than later.
    target.tgPlay = Utils.findRequiredViewAsType(source, R.id.tg_play, "field 'tgPlay'", AppCompatCheckBox.class);
    target.panelTopToolTip = Utils.findRequiredViewAsType(source, R.id.panel_top_tool_tip, "field 'panelTopToolTip'", ViewGroup.class);
    target.tvKm = Utils.findRequiredViewAsType(source, R.id.tv_km, "field 'tvKm'", TextView.class);
    target.tvDateTime = Utils.findRequiredViewAsType(source, R.id.tv_date_time, "field 'tvDateTime'", TextView.class);
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
    target.spMapType = Utils.findRequiredViewAsType(source, R.id.sp_map_type, "field 'spMapType'", Spinner.class);
    target.imgStop = Utils.findRequiredViewAsType(source, R.id.img_stop, "field 'imgStop'", ImageView.class);
    target.panelTooltip = Utils.findRequiredViewAsType(source, R.id.panel_tooltip, "field 'panelTooltip'", ViewGroup.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.tvArrTime = Utils.findRequiredViewAsType(source, R.id.tv_arr_time, "field 'tvArrTime'", TextView.class);
    target.tvDepTime = Utils.findRequiredViewAsType(source, R.id.tv_dep_time, "field 'tvDepTime'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.tvAvgSpeed = Utils.findRequiredViewAsType(source, R.id.tv_avg_speed, "field 'tvAvgSpeed'", TextView.class);
    target.tvAlert = Utils.findRequiredViewAsType(source, R.id.tv_alert, "field 'tvAlert'", TextView.class);
    target.tvParking = Utils.findRequiredViewAsType(source, R.id.tv_parking, "field 'tvParking'", TextView.class);
    // Found as a plain View first, so the same reference can be cast for the field and also given
    // a listener. The description names both the field and the method for error messages.
    view = Utils.findRequiredView(source, R.id.img_from_date, "field 'imgFromDate' and method 'onClickPlayBackPanel'");
    target.imgFromDate = Utils.castView(view, R.id.img_from_date, "field 'imgFromDate'", ViewGroup.class);
    imgFromDateView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself, so a
    // quick double tap reaches onClickPlayBackPanel once. The handler receives the clicked view,
    // which lets it tell the date and route views apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickPlayBackPanel(clicked);
      }
    });
    target.tvFromDate = Utils.findRequiredViewAsType(source, R.id.tv_from_date, "field 'tvFromDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_to_date, "field 'imgToDate' and method 'onClickPlayBackPanel'");
    target.imgToDate = Utils.castView(view, R.id.img_to_date, "field 'imgToDate'", ViewGroup.class);
    imgToDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickPlayBackPanel(clicked);
      }
    });
    target.tvToDate = Utils.findRequiredViewAsType(source, R.id.tv_to_date, "field 'tvToDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_route, "field 'imgRoute' and method 'onClickPlayBackPanel'");
    target.imgRoute = Utils.castView(view, R.id.img_route, "field 'imgRoute'", ImageView.class);
    imgRouteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickPlayBackPanel(clicked);
      }
    });
    target.sbSpeed = Utils.findRequiredViewAsType(source, R.id.sb_speed, "field 'sbSpeed'", Spinner.class);
    // Unlike the three panel views above, this view routes its clicks to onSettingClick.
    view = Utils.findRequiredView(source, R.id.img_setting, "field 'imgSetting' and method 'onSettingClick'");
    target.imgSetting = Utils.castView(view, R.id.img_setting, "field 'imgSetting'", ImageView.class);
    imgSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSettingClick(clicked);
      }
    });
    target.tvTotalDistance = Utils.findRequiredViewAsType(source, R.id.tv_total_distance, "field 'tvTotalDistance'", TextView.class);
    target.tvTotalDuration = Utils.findRequiredViewAsType(source, R.id.tv_total_duration, "field 'tvTotalDuration'", TextView.class);
    target.nsvTooltip = Utils.findRequiredViewAsType(source, R.id.nsv_tooltip, "field 'nsvTooltip'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    AdvancePlayBack target = this.target;
    // Guards against a double unbind. Clearing target on the first call makes any later call fail
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's fields lets the screen drop its view references after unbinding.
    target.tgPlay = null;
    target.panelTopToolTip = null;
    target.tvKm = null;
    target.tvDateTime = null;
    target.tvSpeed = null;
    target.spMapType = null;
    target.imgStop = null;
    target.panelTooltip = null;
    target.tvLocation = null;
    target.tvArrTime = null;
    target.tvDepTime = null;
    target.tvDuration = null;
    target.tvDistance = null;
    target.tvAvgSpeed = null;
    target.tvAlert = null;
    target.tvParking = null;
    target.imgFromDate = null;
    target.tvFromDate = null;
    target.imgToDate = null;
    target.tvToDate = null;
    target.imgRoute = null;
    target.sbSpeed = null;
    target.imgSetting = null;
    target.tvTotalDistance = null;
    target.tvTotalDuration = null;
    target.nsvTooltip = null;

    // Removing the anonymous listeners releases their hold on the target. The stored views are
    // nulled only after their listeners are detached.
    imgFromDateView.setOnClickListener(null);
    imgFromDateView = null;
    imgToDateView.setOnClickListener(null);
    imgToDateView = null;
    imgRouteView.setOnClickListener(null);
    imgRouteView = null;
    imgSettingView.setOnClickListener(null);
    imgSettingView = null;
  }
}
