/*
 * Connects LiveTracking's fields and click handlers to views in its layout. The constructor looks
 * up each required view in source, casts it to the field's type and assigns it; a missing or
 * wrongly typed view throws with a message naming the field or method. Six views also get a
 * DebouncingOnClickListener that forwards the tap to a LiveTracking method, and those views are
 * kept in fields so the listeners can be removed later. unbind reverses all of this once; a second
 * call throws IllegalStateException.
 */
package com.taltator.flitrack.vts.fragments;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.pengrad.mapscaleview.MapScaleView;
import com.taltator.tracknsync.vts.R;

public class LiveTracking_ViewBinding implements Unbinder {
  private LiveTracking target;

  /**
   * Each view that receives a click listener is held in one of these fields only so that unbind
   * can clear that listener; all six are set in the constructor and nulled in unbind.
   */
  private View viewImgSetting;

  private View viewDriverNo1;

  private View viewDriverNo2;

  private View viewStoppage;

  private View viewCloseDriver;

  private View viewPanelLocation;

  public LiveTracking_ViewBinding(final LiveTracking target, View source) {
    this.target = target;

    target.nsvTooltip = Utils.findRequiredViewAsType(source, R.id.nsv_tooltip, "field 'nsvTooltip'", NestedScrollView.class);
    target.panelPlayBack = Utils.findRequiredViewAsType(source, R.id.panel_play_back, "field 'panelPlayBack'", RelativeLayout.class);
    target.panelAlert = Utils.findRequiredViewAsType(source, R.id.panel_alert, "field 'panelAlert'", RelativeLayout.class);
    // One local is reused for every view that needs both a cast field and a listener, or only a
    // listener.
    View view;
    // findRequiredView and castView split the lookup from the cast, so the same view object can be
    // cast into the field, stored for unbind and given a listener. The description names both the
    // field and the method, so a missing view's error mentions both.
    view = Utils.findRequiredView(source, R.id.img_setting, "field 'imgSetting' and method 'onSettingClick'");
    target.imgSetting = Utils.castView(view, R.id.img_setting, "field 'imgSetting'", ImageView.class);
    viewImgSetting = view;
    // DebouncingOnClickListener drops a click that arrives before the re-enable step posted by the
    // previous click has run on the main thread, so a quick double tap makes a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSettingClick(v);
      }
    });
    target.viewVtsTooltip = Utils.findRequiredViewAsType(source, R.id.view_vts_tooltip, "field 'viewVtsTooltip'", ViewGroup.class);
    target.viewPersonalTooltip = Utils.findRequiredViewAsType(source, R.id.view_personal_tooltip, "field 'viewPersonalTooltip'", ViewGroup.class);
    target.tvBatteryPercentPersonal = Utils.findRequiredViewAsType(source, R.id.tv_battery_percent_personal, "field 'tvBatteryPercentPersonal'", TextView.class);
    target.tvDeviceTypePersonal = Utils.findRequiredViewAsType(source, R.id.tv_device_type_personal, "field 'tvDeviceTypePersonal'", TextView.class);
    target.panelMainMap = Utils.findRequiredViewAsType(source, R.id.panel_main_map, "field 'panelMainMap'", ViewGroup.class);
    target.ivAddTrip = Utils.findRequiredViewAsType(source, R.id.iv_add_trip, "field 'ivAddTrip'", ImageView.class);
    target.driverDataPanel = Utils.findRequiredViewAsType(source, R.id.driver_data_panel, "field 'driverDataPanel'", ViewGroup.class);
    target.toolTipDataPanel = Utils.findRequiredViewAsType(source, R.id.tooltip_data_panel, "field 'toolTipDataPanel'", ViewGroup.class);
    target.tvDriverName = Utils.findRequiredViewAsType(source, R.id.tv_driver_name, "field 'tvDriverName'", TextView.class);
    // Both driver number views go to onClickMobile and pass the tapped view, which is how the
    // handler can tell the first number from the second.
    view = Utils.findRequiredView(source, R.id.tv_driver_no_1, "field 'tvDriverNo1' and method 'onClickMobile'");
    target.tvDriverNo1 = Utils.castView(view, R.id.tv_driver_no_1, "field 'tvDriverNo1'", TextView.class);
    viewDriverNo1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMobile(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_driver_no_2, "field 'tvDriverNo2' and method 'onClickMobile'");
    target.tvDriverNo2 = Utils.castView(view, R.id.tv_driver_no_2, "field 'tvDriverNo2'", TextView.class);
    viewDriverNo2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMobile(v);
      }
    });
    target.imgDriver = Utils.findRequiredViewAsType(source, R.id.img_driver, "field 'imgDriver'", ImageView.class);
    target.tvVehicleLicenceExpire = Utils.findRequiredViewAsType(source, R.id.tv_vehicle_licence_expire, "field 'tvVehicleLicenceExpire'", TextView.class);
    target.mapScaleView = Utils.findRequiredViewAsType(source, R.id.map_scale_view, "field 'mapScaleView'", MapScaleView.class);
    target.btnBranch = Utils.findRequiredViewAsType(source, R.id.btn_branch, "field 'btnBranch'", Button.class);
    target.lvBranch = Utils.findRequiredViewAsType(source, R.id.lv_branch, "field 'lvBranch'", ListView.class);
    target.tvCollectData = Utils.findRequiredViewAsType(source, R.id.tv_collect_data, "field 'tvCollectData'", TextView.class);
    target.tvPercentage = Utils.findRequiredViewAsType(source, R.id.tv_percentage, "field 'tvPercentage'", TextView.class);
    target.tvVoltage = Utils.findRequiredViewAsType(source, R.id.tv_voltage, "field 'tvVoltage'", TextView.class);
    target.tvPercentagePersonal = Utils.findRequiredViewAsType(source, R.id.tv_percentage_personal, "field 'tvPercentagePersonal'", TextView.class);
    target.tvVoltagePersonal = Utils.findRequiredViewAsType(source, R.id.tv_voltage_personal, "field 'tvVoltagePersonal'", TextView.class);
    target.panelLicenseDate = Utils.findRequiredViewAsType(source, R.id.panel_license_date, "field 'panelLicenseDate'", ViewGroup.class);
    // The last three views have click methods but no fields, so they are found without a cast and
    // kept only for listener removal.
    view = Utils.findRequiredView(source, R.id.iv_stoppage, "method 'onClickStoppage'");
    viewStoppage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickStoppage(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close_driver, "method 'onCLicCloseDriverTooltip'");
    viewCloseDriver = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCLicCloseDriverTooltip(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.panelLocation, "method 'onClickPanelLocation'");
    viewPanelLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onClickPanelLocation takes no parameter, so the tapped view is not passed on.
        target.onClickPanelLocation();
      }
    });
  }

  @Override
  public void unbind() {
    // The target reference is cleared before the fields, so a second unbind sees null and throws
    // instead of running again.
    LiveTracking target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each bound field drops the fragment's references to its layout views.
    target.nsvTooltip = null;
    target.panelPlayBack = null;
    target.panelAlert = null;
    target.imgSetting = null;
    target.viewVtsTooltip = null;
    target.viewPersonalTooltip = null;
    target.tvBatteryPercentPersonal = null;
    target.tvDeviceTypePersonal = null;
    target.panelMainMap = null;
    target.ivAddTrip = null;
    target.driverDataPanel = null;
    target.toolTipDataPanel = null;
    target.tvDriverName = null;
    target.tvDriverNo1 = null;
    target.tvDriverNo2 = null;
    target.imgDriver = null;
    target.tvVehicleLicenceExpire = null;
    target.mapScaleView = null;
    target.btnBranch = null;
    target.lvBranch = null;
    target.tvCollectData = null;
    target.tvPercentage = null;
    target.tvVoltage = null;
    target.tvPercentagePersonal = null;
    target.tvVoltagePersonal = null;
    target.panelLicenseDate = null;

    // Each stored view has its listener removed, because those listeners capture target and would
    // otherwise keep it reachable from the views.
    viewImgSetting.setOnClickListener(null);
    viewImgSetting = null;
    viewDriverNo1.setOnClickListener(null);
    viewDriverNo1 = null;
    viewDriverNo2.setOnClickListener(null);
    viewDriverNo2 = null;
    viewStoppage.setOnClickListener(null);
    viewStoppage = null;
    viewCloseDriver.setOnClickListener(null);
    viewCloseDriver = null;
    viewPanelLocation.setOnClickListener(null);
    viewPanelLocation = null;
  }
}
