/*
 * Connects ImmobilizeActivity's view fields and click handler to its inflated layout. The
 * constructor finds each required view in source by id, casts it and assigns it to the matching
 * activity field, and gives the five clickable views a debouncing listener that forwards to the
 * activity's onClick. unbind undoes both steps once, clearing the fields and detaching the
 * listeners from the views kept in this object's own fields.
 */
package com.taltator.flitrack.vts.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

public class ImmobilizeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes a second unbind call throw.
   */
  private ImmobilizeActivity target;

  /**
   * Each clickable view is kept here so unbind can remove its listener after the activity's fields
   * are cleared.
   */
  private View viewImgCloseHistory;

  private View viewBtnImb;

  private View viewImgImbHistory;

  private View viewBtnSec;

  private View viewImgSecHistory;

  /**
   * Every lookup is required: a missing id or a view of the wrong type makes ButterKnife throw
   * with the quoted description in its message, so the layout must contain all twenty-one ids.
   */
  public ImmobilizeActivity_ViewBinding(final ImmobilizeActivity target, View source) {
    this.target = target;

    View view;
    target.panelHistory = Utils.findRequiredViewAsType(source, R.id.panel_history, "field 'panelHistory'", ViewGroup.class);
    // Views that have both a field and a click handler are found first as a plain View and then
    // cast, so the same object can receive the listener.
    view = Utils.findRequiredView(source, R.id.img_close_history, "field 'imgHistory' and method 'onClick'");
    target.imgHistory = Utils.castView(view, R.id.img_close_history, "field 'imgHistory'", ImageView.class);
    viewImgCloseHistory = view;
    // DebouncingOnClickListener ignores clicks until a re-enable posted to the main thread runs,
    // so a quick double tap does not reach onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is passed on so onClick can dispatch on its id.
        target.onClick(clickedView);
      }
    });
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_imb, "field 'btnImb' and method 'onClick'");
    target.btnImb = Utils.castView(view, R.id.btn_imb, "field 'btnImb'", Button.class);
    viewBtnImb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tvImbInactive = Utils.findRequiredViewAsType(source, R.id.tv_imb_inactive, "field 'tvImbInactive'", TextView.class);
    target.tvImmobilize = Utils.findRequiredViewAsType(source, R.id.tv_immobilize, "field 'tvImmobilize'", TextView.class);
    target.tvImbLastSendCommand = Utils.findRequiredViewAsType(source, R.id.tv_imb_last_send_command, "field 'tvImbLastSendCommand'", TextView.class);
    target.tvImbMsg = Utils.findRequiredViewAsType(source, R.id.tv_imb_msg, "field 'tvImbMsg'", TextView.class);
    target.panelImbLastActivity = Utils.findRequiredViewAsType(source, R.id.panel_imb_last_activity, "field 'panelImbLastActivity'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.img_imb_history, "field 'imgImbHistory' and method 'onClick'");
    target.imgImbHistory = Utils.castView(view, R.id.img_imb_history, "field 'imgImbHistory'", ImageView.class);
    viewImgImbHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sec, "field 'btnSec' and method 'onClick'");
    target.btnSec = Utils.castView(view, R.id.btn_sec, "field 'btnSec'", Button.class);
    viewBtnSec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tvSecInactive = Utils.findRequiredViewAsType(source, R.id.tv_sec_inactive, "field 'tvSecInactive'", TextView.class);
    target.tvSecurity = Utils.findRequiredViewAsType(source, R.id.tv_security, "field 'tvSecurity'", TextView.class);
    target.tvSecLastSendCommand = Utils.findRequiredViewAsType(source, R.id.tv_sec_last_send_command, "field 'tvSecLastSendCommand'", TextView.class);
    target.tvSecMsg = Utils.findRequiredViewAsType(source, R.id.tv_sec_msg, "field 'tvSecMsg'", TextView.class);
    target.panelSecLastActivity = Utils.findRequiredViewAsType(source, R.id.panel_sec_last_activity, "field 'panelSecLastActivity'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.img_sec_history, "field 'imgSecHistory' and method 'onClick'");
    target.imgSecHistory = Utils.castView(view, R.id.img_sec_history, "field 'imgSecHistory'", ImageView.class);
    viewImgSecHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The panels, the list and the refresh layout get no listener here; onCreate attaches the
    // adapter and the refresh callback after binding.
    target.panelIMB = Utils.findRequiredViewAsType(source, R.id.panel_IMB, "field 'panelIMB'", ViewGroup.class);
    target.panelSEC = Utils.findRequiredViewAsType(source, R.id.panel_SEC, "field 'panelSEC'", ViewGroup.class);
    target.rvHistory = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'rvHistory'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ImmobilizeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views.
    target.panelHistory = null;
    target.imgHistory = null;
    target.tvNoData = null;
    target.btnImb = null;
    target.tvImbInactive = null;
    target.tvImmobilize = null;
    target.tvImbLastSendCommand = null;
    target.tvImbMsg = null;
    target.panelImbLastActivity = null;
    target.imgImbHistory = null;
    target.btnSec = null;
    target.tvSecInactive = null;
    target.tvSecurity = null;
    target.tvSecLastSendCommand = null;
    target.tvSecMsg = null;
    target.panelSecLastActivity = null;
    target.imgSecHistory = null;
    target.panelIMB = null;
    target.panelSEC = null;
    target.rvHistory = null;
    target.swipeRefreshLayout = null;

    // Listeners are detached after the fields are cleared, since each listener holds the activity
    // through target.
    viewImgCloseHistory.setOnClickListener(null);
    viewImgCloseHistory = null;
    viewBtnImb.setOnClickListener(null);
    viewBtnImb = null;
    viewImgImbHistory.setOnClickListener(null);
    viewImgImbHistory = null;
    viewBtnSec.setOnClickListener(null);
    viewBtnSec = null;
    viewImgSecHistory.setOnClickListener(null);
    viewImgSecHistory = null;
  }
}
