/*
 * Looks up the support activity's three annotated views in the given root by id and casts them to
 * their field types, failing with a message that names the field if a view is missing or of the
 * wrong type; unbind sets the same fields back to null.
 */
package com.taltator.flitrack.vts.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

public class SupportContactActivity_ViewBinding implements Unbinder {
  private SupportContactActivity target;

  public SupportContactActivity_ViewBinding(SupportContactActivity target, View source) {
    this.target = target;

    target.wvSupportContact = Utils.findRequiredViewAsType(source, R.id.wvSupportContact, "field 'wvSupportContact'", WebView.class);
    target.swipeSupportContact = Utils.findRequiredViewAsType(source, R.id.swipe_support_contact, "field 'swipeSupportContact'", SwipeRefreshLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    SupportContactActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wvSupportContact = null;
    target.swipeSupportContact = null;
    target.toolbar = null;
  }
}
