/*
 * Connects each field of a HistoryAdapter.HistoryViewHolder to a view found by id under a row's
 * root view, and clears those fields again later. The constructor looks up all five views at once.
 * unbind releases them and works only once for each binding object.
 */
package com.taltator.flitrack.vts.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

public class HistoryAdapter$HistoryViewHolder_ViewBinding implements Unbinder {
  private HistoryAdapter.HistoryViewHolder target;

  public HistoryAdapter$HistoryViewHolder_ViewBinding(HistoryAdapter.HistoryViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the row lacks the id or holds a view
    // of another type. A layout change therefore fails as soon as the holder is created, not later
    // as a null field.
    target.tvCommand = Utils.findRequiredViewAsType(source, R.id.tv_command, "field 'tvCommand'", TextView.class);
    target.imgFrom = Utils.findRequiredViewAsType(source, R.id.img_from, "field 'imgFrom'", ImageView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvDateTime = Utils.findRequiredViewAsType(source, R.id.tv_date_time, "field 'tvDateTime'", TextView.class);
    target.tvActionBy = Utils.findRequiredViewAsType(source, R.id.tv_action_by, "field 'tvActionBy'", TextView.class);
  }

  @Override
  public void unbind() {
    HistoryAdapter.HistoryViewHolder target = this.target;
    // A null target means unbind has already run, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCommand = null;
    target.imgFrom = null;
    target.tvStatus = null;
    target.tvDateTime = null;
    target.tvActionBy = null;
  }
}
