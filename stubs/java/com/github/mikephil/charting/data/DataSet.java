// Stand-in for MPAndroidChart: a list of entries; colours and value labels are appearance only and are not kept.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet {
    private List<T> values;

    public DataSet(List<T> values, String label) {
        this.values = values == null ? new ArrayList<T>() : values;
    }

    public void setValues(List<T> values) {
        this.values = values;
    }

    public List<T> getValues() {
        return values;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    public void setColor(int color) {
    }

    public void setColors(List<Integer> colors) {
    }

    @Override
    public void setValueFormatter(IValueFormatter formatter) {
    }

    @Override
    public void setValueTextColor(int color) {
    }

    @Override
    public void setValueTextSize(float size) {
    }

    @Override
    public void setDrawValues(boolean enabled) {
    }

    /** Icons are not drawn. */
    public void setDrawIcons(boolean enabled) {
    }

    /** The legend form is not drawn. */
    public void setFormLineWidth(float width) {
    }
}
