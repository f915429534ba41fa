/*
 * Binds the view with id chart to FuelGraphActivity.mChart and nulls it on unbind; unbind clears
 * its own target reference first, so calling it a second time throws IllegalStateException.
 */
package com.taltator.flitrack.vts.reports.fuel;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.taltator.tracknsync.vts.R;

public class FuelGraphActivity_ViewBinding implements Unbinder {
  private FuelGraphActivity target;

  public FuelGraphActivity_ViewBinding(FuelGraphActivity target, View source) {
    this.target = target;

    target.mChart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'mChart'", LineChart.class);
  }

  @Override
  public void unbind() {
    FuelGraphActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChart = null;
  }
}
