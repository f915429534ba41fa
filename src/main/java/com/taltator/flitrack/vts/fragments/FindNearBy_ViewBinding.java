/*
 * Binds a FindNearBy fragment's fields to views found under a given root view, and sends clicks on
 * the plus and minus images to the fragment's single handler. The constructor does all lookups at
 * once. unbind reverses the work: it nulls the fields and detaches the two listeners, and it may
 * run only once per binding.
 */
package com.taltator.flitrack.vts.fragments;

import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class FindNearBy_ViewBinding implements Unbinder {
  private FindNearBy target;

  /**
   * Kept only so unbind can remove this view's click listener, since the fragment field alone
   * would leave the listener in place.
   */
  private View viewImgPlus;

  private View viewImgMinus;

  public FindNearBy_ViewBinding(final FindNearBy target, View source) {
    this.target = target;

    View view;
    target.sbRadius = Utils.findRequiredViewAsType(source, R.id.sb_radius, "field 'sbRadius'", AppCompatSeekBar.class);
    target.tvRadius = Utils.findRequiredViewAsType(source, R.id.tv_radius, "field 'tvRadius'", TextView.class);
    target.sg = Utils.findRequiredViewAsType(source, R.id.sg, "field 'sg'", SegmentedGroup.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.searchViewToolbar = Utils.findRequiredViewAsType(source, R.id.search_view_toolbar, "field 'searchViewToolbar'", SearchView.class);
    // The description string names both the field and the method, so it says which binding needs
    // the missing view.
    view = Utils.findRequiredView(source, R.id.img_plus, "field 'imgPlus' and method 'onCLickPlusMinus'");
    target.imgPlus = Utils.castView(view, R.id.img_plus, "field 'imgPlus'", ImageView.class);
    viewImgPlus = view;
    // Plus and minus share one handler, which has to tell them apart by the clicked view it
    // receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCLickPlusMinus(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_minus, "field 'imgMinus' and method 'onCLickPlusMinus'");
    target.imgMinus = Utils.castView(view, R.id.img_minus, "field 'imgMinus'", ImageView.class);
    viewImgMinus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCLickPlusMinus(v);
      }
    });
  }

  @Override
  public void unbind() {
    FindNearBy target = this.target;
    // target is cleared before anything else, so a second unbind call hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sbRadius = null;
    target.tvRadius = null;
    target.sg = null;
    target.toolbar = null;
    target.searchViewToolbar = null;
    target.imgPlus = null;
    target.imgMinus = null;

    // Detaching the anonymous listeners drops their reference to the fragment if the views outlive
    // the binding.
    viewImgPlus.setOnClickListener(null);
    viewImgPlus = null;
    viewImgMinus.setOnClickListener(null);
    viewImgMinus = null;
  }
}
