package com.taltator.flitrack.vts.extra;

import android.content.Context;

/**
 * The live tracking screen's name for the map and port icon look-ups of ReportIconProvider.
 */
public class GeoAdrsHelper extends ReportIconProvider {

    public GeoAdrsHelper(Context context) {
        super(context);
    }
}
