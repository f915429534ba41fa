/*
 * Binds the views of SettingActivity's layout into the activity's fields and routes a debounced
 * click on the language selector to onClickLanguage. Either constructor resolves all ten fields
 * and the one click target against a root view. unbind reverses this by nulling each field and
 * detaching the listener. An instance can be unbound only once.
 */
package com.taltator.flitrack.vts.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.taltator.tracknsync.vts.R;

/** Hand-written equivalent of what butterknife-compiler 8.8.1 generates for SettingActivity. */
public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Kept only so unbind can remove the click listener from the same view it was set on.
   */
  private View view_onClickLanguage;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired* call throws if the id is absent from the layout or the view is not of the
    // given class; the quoted text names the field in that error.
    target.lineMapSettings = Utils.findRequiredViewAsType(source, R.id.view_map_setting, "field 'lineMapSettings'", View.class);
    target.linePermission = Utils.findRequiredViewAsType(source, R.id.view_permission, "field 'linePermission'", View.class);
    target.panelPermission = Utils.findRequiredViewAsType(source, R.id.panelPermission, "field 'panelPermission'", RelativeLayout.class);
    target.lineSupportContact = Utils.findRequiredViewAsType(source, R.id.view_sup_contact, "field 'lineSupportContact'", View.class);
    target.panelSupportContact = Utils.findRequiredViewAsType(source, R.id.panelSupportContact, "field 'panelSupportContact'", RelativeLayout.class);
    target.panelParking = Utils.findRequiredViewAsType(source, R.id.panel_parking, "field 'panelParking'", RelativeLayout.class);
    target.vgLanguage = Utils.findRequiredViewAsType(source, R.id.vg_language, "field 'vgLanguage'", ViewGroup.class);
    target.lineStartUp = Utils.findRequiredViewAsType(source, R.id.line_start_up, "field 'lineStartUp'", View.class);
    // The cast is to RelativeLayout, so the layout's view with this id must be one, or binding
    // fails here.
    target.tvStartUp = Utils.findRequiredViewAsType(source, R.id.tvStartUp, "field 'tvStartUp'", RelativeLayout.class);
    target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tvAppVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_select_language, "method 'onClickLanguage'");
    view_onClickLanguage = view;
    // The debouncing listener suppresses rapid repeated clicks, so onClickLanguage is not run
    // several times for one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLanguage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws, which makes unbinding single-use; callers must not unbind twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields marks this binding as spent even though the local copy is
    // still used below.
    this.target = null;

    target.lineMapSettings = null;
    target.linePermission = null;
    target.panelPermission = null;
    target.lineSupportContact = null;
    target.panelSupportContact = null;
    target.panelParking = null;
    target.vgLanguage = null;
    target.lineStartUp = null;
    target.tvStartUp = null;
    target.tvAppVersion = null;
    // Detaching the listener drops the anonymous class's reference to the activity, so the view no
    // longer keeps it reachable.
    view_onClickLanguage.setOnClickListener(null);
    view_onClickLanguage = null;
  }
}
