package com.taltator.flitrack.vts.widgets;

import com.google.android.gms.maps.SupportMapFragment;

/** The map fragment the map screens' layouts declare. */
public class MySupportMapFragment extends SupportMapFragment {
}
