/*
 * Binds a GpsDeviceOverview fragment's fields to views found under a root view, and sends
 * debounced clicks on the add-device button to onCLickAddDevice. The constructor does all lookups
 * at once. unbind nulls every bound field and detaches the button's listener, and it may run only
 * once.
 */
package com.taltator.flitrack.vts.fragments;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

public class GpsDeviceOverview_ViewBinding implements Unbinder {
  private GpsDeviceOverview target;

  /**
   * Kept only so unbind can remove the button's click listener.
   */
  private View viewFabAddDevice;

  public GpsDeviceOverview_ViewBinding(final GpsDeviceOverview target, View source) {
    this.target = target;

    View view;
    target.exLvGpsDevice = Utils.findRequiredViewAsType(source, R.id.expandable_list_view, "field 'exLvGpsDevice'", ExpandableListView.class);
    // The button is both a bound field and a click source, so one lookup serves both and the
    // description string names both.
    view = Utils.findRequiredView(source, R.id.fab_add_device, "field 'fabAddDevice' and method 'onCLickAddDevice'");
    target.fabAddDevice = Utils.castView(view, R.id.fab_add_device, "field 'fabAddDevice'", FloatingActionButton.class);
    viewFabAddDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCLickAddDevice();
      }
    });
    target.edSearchVehicle = Utils.findRequiredViewAsType(source, R.id.edSearch, "field 'edSearchVehicle'", EditText.class);
    target.tvNoDataAvailableDevice = Utils.findRequiredViewAsType(source, R.id.tvNoDataAvailableDevice, "field 'tvNoDataAvailableDevice'", TextView.class);
    target.pbReport = Utils.findRequiredViewAsType(source, R.id.pb_report, "field 'pbReport'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    GpsDeviceOverview target = this.target;
    // target is cleared first, so a second unbind call throws here instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.exLvGpsDevice = null;
    target.fabAddDevice = null;
    target.edSearchVehicle = null;
    target.tvNoDataAvailableDevice = null;
    target.pbReport = null;

    // Detaching the listener drops its reference to the fragment if the button outlives the
    // binding.
    viewFabAddDevice.setOnClickListener(null);
    viewFabAddDevice = null;
  }
}
