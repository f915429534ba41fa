// Stand-in for the Google Maps SDK (play-services-maps): makes camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(target, c.zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(target, zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((c, w, h) -> position);
    }

    /** Centres the bounds and takes the largest zoom at which they fit, padding pixels in from each edge. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((c, w, h) -> {
            double x1 = Projection.worldX(bounds.southwest), x2 = Projection.worldX(bounds.northeast);
            if (x2 < x1) x2 += 1;
            double y1 = Projection.worldY(bounds.northeast), y2 = Projection.worldY(bounds.southwest);
            // A map with no size still counts as one pixel here, so the fit zooms far out; the
            // Maps SDK throws instead when the map view is not yet laid out.
            double zoomX = log2(Math.max(1, w - 2 * padding) / (Projection.TILE * (x2 - x1)));
            double zoomY = log2(Math.max(1, h - 2 * padding) / (Projection.TILE * (y2 - y1)));
            LatLng center = Projection.fromWorld((x1 + x2) / 2, (y1 + y2) / 2);
            return new CameraPosition(center, (float) Math.min(zoomX, zoomY), 0, 0);
        });
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
