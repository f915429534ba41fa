// Stand-in for MPAndroidChart: a pie chart's data: one data set.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class PieData extends ChartData<PieDataSet> {
    public PieData() {
        super(new ArrayList<PieDataSet>());
    }

    public void setDataSet(PieDataSet dataSet) {
        dataSets.clear();
        dataSets.add(dataSet);
    }
}
