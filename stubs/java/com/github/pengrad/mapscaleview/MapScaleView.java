// Stand-in for MapScaleView (com.github.pengrad:mapscaleview): shows as text the distance that a
// bar of at most 100 dp covers on a Web-Mercator map at the given zoom and latitude.
package com.github.pengrad.mapscaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MapScaleView extends TextView {
    private static final float MAX_BAR_DP = 100f;
    /** Meters per dp at the equator at zoom 0 (a 256 dp wide world). */
    private static final double EQUATOR_METERS_PER_DP = 40075016.686 / 256;

    public MapScaleView(Context context) {
        super(context);
    }

    public MapScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Picks the largest 1, 2 or 5 times a power of ten that fits the bar, e.g. "500 m" or "2 km". */
    public void update(float zoom, double latitude) {
        double metersPerDp = EQUATOR_METERS_PER_DP * Math.cos(Math.toRadians(latitude)) / Math.pow(2, zoom);
        double maxMeters = metersPerDp * MAX_BAR_DP;
        double meters = Math.pow(10, Math.floor(Math.log10(maxMeters)));
        if (meters * 5 <= maxMeters) {
            meters *= 5;
        } else if (meters * 2 <= maxMeters) {
            meters *= 2;
        }
        setText(meters >= 1000 ? Math.round(meters / 1000) + " km" : Math.round(meters) + " m");
    }
}
