/*
 * Binding class for ParkingViolationActivity. It looks up the list and the sound checkbox by id
 * and assigns them to the activity's fields. It also gives both buttons a click listener that
 * forwards to onViewClicked. Unbinding nulls those fields, detaches both listeners and releases
 * the button references.
 */
package com.taltator.flitrack.vts.main.parkingmode;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltator.flitrack.vts.widgets.BaseRecyclerView;
import com.taltator.tracknsync.vts.R;

public class ParkingViolationActivity_ViewBinding implements Unbinder {
  private ParkingViolationActivity target;

  /**
   * Kept so unbind can detach this button's click listener.
   */
  private View btnViewOnMap;

  /**
   * Kept so unbind can detach this button's click listener.
   */
  private View btnExit;

  public ParkingViolationActivity_ViewBinding(final ParkingViolationActivity target,
      View source) {
    this.target = target;

    View view;
    target.rvViolationObject = Utils.findRequiredViewAsType(source, R.id.rv_violation_object, "field 'rvViolationObject'", BaseRecyclerView.class);
    target.chkSound = Utils.findRequiredViewAsType(source, R.id.chk_sound, "field 'chkSound'", AppCompatCheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_view_on_map, "method 'onViewClicked'");
    btnViewOnMap = view;
    // ButterKnife's debouncing listener passes the clicked view to onViewClicked, which switches
    // on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_exit, "method 'onViewClicked'");
    btnExit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ParkingViolationActivity target = this.target;
    // A second unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvViolationObject = null;
    target.chkSound = null;

    // Detaching the listeners drops the anonymous listeners that reference the activity.
    btnViewOnMap.setOnClickListener(null);
    btnViewOnMap = null;
    btnExit.setOnClickListener(null);
    btnExit = null;
  }
}
