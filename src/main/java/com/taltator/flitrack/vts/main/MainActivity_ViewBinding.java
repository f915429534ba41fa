/*
 * Connects MainActivity to its layout. It copies eight required views from the window into the
 * activity's fields, then loads twenty-six string resources from the same view's context into the
 * activity's upper-case text fields. unbind clears only the eight view fields and detaches
 * nothing, because no listeners are set here. The strings keep their values after unbind.
 */
package com.taltator.flitrack.vts.main;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.taltator.tracknsync.vts.R;

/** Hand-written equivalent of what butterknife-compiler 8.8.1 generates for MainActivity. */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private MainActivity target;


  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view covers the whole window, so every id in the activity's layout can be found
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type stops binding with an error naming the quoted
    // field.
    target.containerMain = Utils.findRequiredViewAsType(source, R.id.container_main, "field 'containerMain'", ViewGroup.class);
    target.frameLeft = Utils.findRequiredViewAsType(source, R.id.frame_left, "field 'frameLeft'", FrameLayout.class);
    target.layoutDrawer = Utils.findRequiredViewAsType(source, R.id.layout_drawer, "field 'layoutDrawer'", RelativeLayout.class);
    target.tvVehicleNo = Utils.findRequiredViewAsType(source, R.id.tvVehicleNo, "field 'tvVehicleNo'", TextView.class);
    target.tvVehicleSpeed = Utils.findRequiredViewAsType(source, R.id.tvVehicleSpeed, "field 'tvVehicleSpeed'", TextView.class);
    target.tvCollectData = Utils.findRequiredViewAsType(source, R.id.tvCollectData, "field 'tvCollectData'", TextView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.ivMoveFrame = Utils.findRequiredViewAsType(source, R.id.iv_move_frame, "field 'ivMoveFrame'", ImageView.class);

    // Strings come from the source view's context. With the one-argument constructor that is the
    // activity itself, so its current locale decides the text.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.DASHBOARD = res.getString(R.string.DASHBOARD);
    target.SETTINGS = res.getString(R.string.SETTINGS);
    target.PRIVACY_POLICY = res.getString(R.string.PRIVACY_POLICY);
    target.LIVE_TRACKING = res.getString(R.string.LIVE_TRACKING);
    // Some resource names differ from their field names: VEHICLE_STATUS reads VEHICALE_STATUS,
    // SYSTEM_LOG reads SYSTEMLOG and GPS_DEVICE reads GPSDEVICE. Renaming one side means changing
    // both places by hand.
    target.VEHICLE_STATUS = res.getString(R.string.VEHICALE_STATUS);
    target.TRAVEL_SUMMARY = res.getString(R.string.TRAVEL_SUMMARY);
    target.DAILY_TRAVEL_DETAIL = res.getString(R.string.DAILY_TRAVEL_DETAIL);
    target.STOPPAGE_SUMMARY = res.getString(R.string.STOPPAGE_SUMMARY);
    target.TAG_LINE = res.getString(R.string.TAG_LINE);
    target.ALERT = res.getString(R.string.ALERT);
    target.DISTANCE_SUMMARY = res.getString(R.string.DISTANCE_SUMMARY);
    target.SUPPORT = res.getString(R.string.SUPPORT);
    target.LOG_OUT = res.getString(R.string.LOG_OUT);
    target.SYSTEM_LOG = res.getString(R.string.SYSTEMLOG);
    target.GPS_DEVICE = res.getString(R.string.GPSDEVICE);
    target.FUEL_GRAPH = res.getString(R.string.FUEL_GRAPH);
    target.DEVICE_SETTINGS = res.getString(R.string.Device_Settings);
    target.WEAPON_TRACKING = res.getString(R.string.WEAPON_TRACKING);
    target.RF_ID_REPORT = res.getString(R.string.rf_id_report);
    target.TEMPERATURE_REPORT = res.getString(R.string.Temperature_Report);
    target.REPORT_HOME = res.getString(R.string.reports);
    target.NEAR_BY_VEHICLE = res.getString(R.string.near_by_vehicle);
    target.MACHINE_SUMMARY = res.getString(R.string.machine_summary);
    target.DIGITAL_PORT_SUMMARY = res.getString(R.string.DIGITAL_PORT_SUMMARY);
    target.PETROL_MAN_REPORT = res.getString(R.string.PETROL_MAN_REPORT);
    target.RAILWAY_EMPLOYEE_REPORT = res.getString(R.string.RAILWAY_EMPLOYEE_REPORT);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Calling unbind twice throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only views are released, because they tie the activity to its window. The string fields are
    // plain values and are left as they are.
    target.containerMain = null;
    target.frameLeft = null;
    target.layoutDrawer = null;
    target.tvVehicleNo = null;
    target.tvVehicleSpeed = null;
    target.tvCollectData = null;
    target.ivClose = null;
    target.ivMoveFrame = null;
  }
}
