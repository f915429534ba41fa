// Stand-in for the Google Maps SDK (play-services-maps): Web-Mercator mapping of the camera's view.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    /** Width in pixels of the whole world at zoom 0. */
    static final double TILE = 256;

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    /** The view's corners mapped back to the earth (tilt and bearing are not modelled). */
    public VisibleRegion getVisibleRegion() {
        double scale = TILE * Math.pow(2, camera.zoom);
        double cx = worldX(camera.target), cy = worldY(camera.target);
        double south = latitude(cy + height / 2.0 / scale), north = latitude(cy - height / 2.0 / scale);
        double west = -180, east = Math.nextDown(180.0);
        if (width / scale < 1) {
            west = (cx - width / 2.0 / scale) * 360 - 180;
            east = (cx + width / 2.0 / scale) * 360 - 180;
        }
        return new VisibleRegion(new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
    }

    /** Web-Mercator x in [0, 1), west to east. */
    static double worldX(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    /** Web-Mercator y in [0, 1], north to south. */
    static double worldY(LatLng p) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(p.latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng fromWorld(double x, double y) {
        return new LatLng(latitude(y), x * 360 - 180);
    }

    private static double latitude(double y) {
        y = Math.max(0, Math.min(1, y));
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
