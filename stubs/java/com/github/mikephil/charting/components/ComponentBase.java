// Stand-in for MPAndroidChart: a part of the chart that can be switched off.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    /**
     * Ignored; the library keeps it.
     */
    public void setEnabled(boolean enabled) {
    }
}
