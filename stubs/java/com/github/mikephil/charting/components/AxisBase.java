// Stand-in for MPAndroidChart: an axis and the maximum it was given; the other settings are appearance only.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private float axisMaximum = Float.NaN;

    public void setValueFormatter(IAxisValueFormatter formatter) {
    }

    public void setGranularity(float granularity) {
    }

    public void setGranularityEnabled(boolean enabled) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    /** NaN until set: the maximum then follows the data. */
    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    /**
     * Stays NaN unless set; the library derives it from the data.
     */
    public float getAxisMaximum() {
        return axisMaximum;
    }

    /** No limit lines are kept, so there are none to remove. */
    public void removeAllLimitLines() {
    }
}
