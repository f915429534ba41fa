/*
 * Connects LoginActivity to its layout. The two-argument constructor finds four required views and
 * stores them in the activity's fields. It then gives the login button, and the change-server text
 * if it is present, click listeners that call back into the activity. unbind reverses every one of
 * these steps and may run only once per binding.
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

/** Hand-written equivalent of what butterknife-compiler 8.8.1 generates for LoginActivity. */
public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private LoginActivity target;

  /**
   * Kept only so unbind can detach the listener that holds a reference to the activity.
   */
  private View view_btnLogin;
  /**
   * Stays null when the lookup below finds nothing, and unbind checks for that.
   */
  private View view_onClickChangeServer;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view is the root of the whole window, so any id in the activity's layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error naming the quoted field if the id is missing or the
    // view has the wrong type.
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", ViewGroup.class);
    target.relativeLogin = Utils.findRequiredViewAsType(source, R.id.relativeLogin, "field 'relativeLogin'", RelativeLayout.class);
    target.tvChangeServer = Utils.findRequiredViewAsType(source, R.id.tvChangeServer, "field 'tvChangeServer'", TextView.class);
    target.tvConnectedTo = Utils.findRequiredViewAsType(source, R.id.tvConnectedTo, "field 'tvConnectedTo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnLogin, "method 'btnLogin'");
    view_btnLogin = view;
    // The debouncing listener ignores taps that come right after another, so a double tap does not
    // start two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnLogin();
      }
    });
    // This is a plain lookup with no requirement: a missing view simply gets no listener. It finds
    // the same view as the tvChangeServer field.
    view = source.findViewById(R.id.tvChangeServer);
    if (view != null) {
      view_onClickChangeServer = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickChangeServer();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind call throws instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardView = null;
    target.relativeLogin = null;
    target.tvChangeServer = null;
    target.tvConnectedTo = null;
    // Removing the listener releases the anonymous class's reference to the activity, so the
    // activity can be collected.
    view_btnLogin.setOnClickListener(null);
    view_btnLogin = null;
    if (view_onClickChangeServer != null) {
      view_onClickChangeServer.setOnClickListener(null);
      view_onClickChangeServer = null;
    }
  }
}
