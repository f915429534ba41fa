// Stand-in for MPAndroidChart: what chart data passes on to each of its data sets.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.formatter.IValueFormatter;

/**
 * Declares only a few of the library's IDataSet methods.
 */
public interface IDataSet {
    int getEntryCount();

    void setValueFormatter(IValueFormatter formatter);

    void setValueTextColor(int color);

    void setValueTextSize(float size);

    void setDrawValues(boolean enabled);
}
