/*
 * Binds the views of a VehicleServiceInfo fragment and wires its search box to onSearch. The
 * constructor looks up each view by id and casts it, failing if one is missing or has another
 * type. It also attaches a text watcher to the search field that forwards each change to the
 * fragment. unbind nulls the fields, removes that watcher and can run only once.
 */
package com.taltator.flitrack.vts.reports;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

public class VehicleServiceInfo_ViewBinding implements Unbinder {
  private VehicleServiceInfo target;

  /**
   * The search view and its watcher are both kept so that unbind can remove exactly the listener
   * it added.
   */
  private View searchView;

  private TextWatcher searchTextWatcher;

  public VehicleServiceInfo_ViewBinding(final VehicleServiceInfo target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    View view;
    // The description names both the field and the method, so a missing edSearch is reported for
    // both uses.
    view = Utils.findRequiredView(source, R.id.edSearch, "field 'edSearch' and method 'onSearch'");
    target.edSearch = Utils.castView(view, R.id.edSearch, "field 'edSearch'", EditText.class);
    searchView = view;
    searchTextWatcher = new TextWatcher() {
      // Only onTextChanged forwards the new text to the fragment; the other two callbacks exist
      // because TextWatcher requires them.
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onSearch(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchTextWatcher);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    target.rvView = Utils.findRequiredViewAsType(source, R.id.rv_view, "field 'rvView'", RecyclerView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    VehicleServiceInfo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.edSearch = null;
    target.tvNoData = null;
    target.rvView = null;
    target.swipeRefresh = null;

    ((TextView) searchView).removeTextChangedListener(searchTextWatcher);
    searchTextWatcher = null;
    searchView = null;
  }
}
