// Stand-in for the Google Maps SDK (play-services-maps): the area the map shows.
package com.google.android.gms.maps.model;

/**
 * Unlike the SDK's, this has no corner points.
 */
public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
