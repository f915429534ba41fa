/*
 * Binds DriverActivity's five view fields and routes back-button clicks to onViewClicked, then
 * undoes both in unbind. The back button's view is also kept here, so its listener can still be
 * removed after the target's fields are cleared. Each lookup fails with an exception naming the
 * field if the layout lacks the id or the view has the wrong type.
 */
package com.taltator.flitrack.vts.main;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

public class DriverActivity_ViewBinding implements Unbinder {
  private DriverActivity target;

  private View fabBackView;

  public DriverActivity_ViewBinding(final DriverActivity target, View source) {
    this.target = target;

    View view;
    target.imgDriver = Utils.findRequiredViewAsType(source, R.id.imgDriver, "field 'imgDriver'", ImageView.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'pbProgress'", ProgressBar.class);
    target.tvDriverName = Utils.findRequiredViewAsType(source, R.id.tv_driver_name, "field 'tvDriverName'", TextView.class);
    target.rvDriver = Utils.findRequiredViewAsType(source, R.id.rv_driver, "field 'rvDriver'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fab_back, "field 'fabBack' and method 'onViewClicked'");
    target.fabBack = Utils.castView(view, R.id.fab_back, "field 'fabBack'", FloatingActionButton.class);
    fabBackView = view;
    // Debounced, so a fast double tap calls onViewClicked, and therefore finish, only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DriverActivity target = this.target;
    // Only the first unbind succeeds; clearing target makes any later call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgDriver = null;
    target.pbProgress = null;
    target.tvDriverName = null;
    target.rvDriver = null;
    target.fabBack = null;

    fabBackView.setOnClickListener(null);
    fabBackView = null;
  }
}
