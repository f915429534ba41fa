// Stand-in for MPAndroidChart: one value, with an object riding along.
package com.github.mikephil.charting.data;

public class Entry {
    private final float y;
    private final Object data;

    /**
     * x is dropped; the library keeps it.
     */
    public Entry(float x, float y, Object data) {
        this.y = y;
        this.data = data;
    }

    public float getY() {
        return y;
    }

    public Object getData() {
        return data;
    }
}
