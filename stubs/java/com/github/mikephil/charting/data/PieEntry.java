// Stand-in for MPAndroidChart: one pie slice.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    public PieEntry(float value, Object data) {
        this(value, null, data);
    }

    /**
     * The label is dropped; the library keeps it.
     */
    public PieEntry(float value, String label, Object data) {
        super(0f, value, data);
    }
}
