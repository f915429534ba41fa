package com.taltator.flitrack.vts.widgets;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * The map fragment the map screens declare in their layouts; callers only cast it and call
 * getMapAsync.
 */
public class MySupportMapFragment extends SupportMapFragment {
}
