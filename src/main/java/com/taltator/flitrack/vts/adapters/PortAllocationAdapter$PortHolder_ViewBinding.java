/*
 * Fills the checkbox, spinner and spinner container fields of a port row holder by looking up each
 * id in the item view. Each lookup fails if the view is missing or of another type. unbind nulls
 * all three and may run only once.
 */
package com.taltator.flitrack.vts.adapters;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

public class PortAllocationAdapter$PortHolder_ViewBinding implements Unbinder {
  private PortAllocationAdapter.PortHolder target;

  public PortAllocationAdapter$PortHolder_ViewBinding(PortAllocationAdapter.PortHolder target,
      View source) {
    this.target = target;

    target.chProperty = Utils.findRequiredViewAsType(source, R.id.ch_property_name, "field 'chProperty'", AppCompatCheckBox.class);
    target.spPort = Utils.findRequiredViewAsType(source, R.id.sp_port, "field 'spPort'", AppCompatSpinner.class);
    // The container is looked up as a RelativeLayout; bindPort uses it to open the spinner on tap.
    target.spinnnerLayout = Utils.findRequiredViewAsType(source, R.id.spinnner_layout, "field 'spinnnerLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PortAllocationAdapter.PortHolder target = this.target;
    // Clearing target first makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chProperty = null;
    target.spPort = null;
    target.spinnnerLayout = null;
  }
}
