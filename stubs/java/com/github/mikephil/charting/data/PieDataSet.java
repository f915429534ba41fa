// Stand-in for MPAndroidChart: a pie's slices.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    /** The gap between slices is not drawn. */
    public void setSliceSpace(float space) {
    }
}
