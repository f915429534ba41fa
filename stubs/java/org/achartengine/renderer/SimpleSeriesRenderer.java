// Stand-in for AChartEngine: the renderer of one series (one pie slice); colour and value format are not kept.
package org.achartengine.renderer;

import java.text.NumberFormat;

public class SimpleSeriesRenderer {
    public void setColor(int color) {
    }

    public void setChartValuesFormat(NumberFormat format) {
    }
}
