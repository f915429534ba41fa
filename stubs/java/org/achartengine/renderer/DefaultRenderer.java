// Stand-in for AChartEngine: the per-series renderers; the chart-wide settings are not kept.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
    private final List<SimpleSeriesRenderer> renderers = new ArrayList<>();

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public void setShowLabels(boolean showLabels) {
    }

    public void setDisplayValues(boolean displayValues) {
    }

    public void setLabelsColor(int color) {
    }

    public void setLabelsTextSize(float size) {
    }

    public void setShowLegend(boolean showLegend) {
    }

    public void setPanEnabled(boolean enabled) {
    }

    public void setZoomEnabled(boolean enabled) {
    }
}
