/*
 * Fills the six view fields of a parking row holder from its inflated item view, and clears them
 * again. The constructor looks up each view by id in source and stores it on the holder. Utils
 * fails the lookup if a view is missing or is not of the requested type. unbind nulls the same six
 * fields and may run only once per binding.
 */
package com.taltator.flitrack.vts.adapters;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

public class ParkingObjectAdapter$VHNormal_ViewBinding implements Unbinder {
  private ParkingObjectAdapter.VHNormal target;

  /**
   * Runs while the holder is being built, so every field is set before the adapter first binds the
   * row.
   */
  public ParkingObjectAdapter$VHNormal_ViewBinding(ParkingObjectAdapter.VHNormal target, View source) {
    this.target = target;

    target.ivObject = Utils.findRequiredViewAsType(source, R.id.iv_object, "field 'ivObject'", AppCompatImageView.class);
    target.tvObjectNo = Utils.findRequiredViewAsType(source, R.id.tv_object_no, "field 'tvObjectNo'", AppCompatTextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", AppCompatTextView.class);
    target.swPark = Utils.findRequiredViewAsType(source, R.id.sw_park, "field 'swPark'", SwitchCompat.class);
    target.lay = Utils.findRequiredViewAsType(source, R.id.lay, "field 'lay'", ViewGroup.class);
    // bgBlink is a plain View, so the lookup only checks that the view exists and does no type
    // cast.
    target.bgBlink = Utils.findRequiredView(source, R.id.bg_blink, "field 'bgBlink'");
  }

  @Override
  public void unbind() {
    ParkingObjectAdapter.VHNormal target = this.target;
    // A second unbind finds target already null and throws, instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivObject = null;
    target.tvObjectNo = null;
    target.tvAddress = null;
    target.swPark = null;
    target.lay = null;
    target.bgBlink = null;
  }
}
