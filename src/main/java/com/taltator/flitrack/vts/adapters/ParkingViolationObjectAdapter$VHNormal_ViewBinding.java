/*
 * Fills the single object-number text view of a violation row holder from its item view, failing
 * if it is missing or of another type. unbind nulls it again and throws if called a second time.
 */
package com.taltator.flitrack.vts.adapters;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

public class ParkingViolationObjectAdapter$VHNormal_ViewBinding implements Unbinder {
  private ParkingViolationObjectAdapter.VHNormal target;

  public ParkingViolationObjectAdapter$VHNormal_ViewBinding(ParkingViolationObjectAdapter.VHNormal target,
      View source) {
    this.target = target;

    target.tvObjectNo = Utils.findRequiredViewAsType(source, R.id.tv_object_no, "field 'tvObjectNo'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    ParkingViolationObjectAdapter.VHNormal target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvObjectNo = null;
  }
}
