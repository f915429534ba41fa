// Stand-in for the Google Maps SDK (play-services-maps): a latitude/longitude rectangle.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (northeast.latitude < southwest.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** The longitude span may cross the antimeridian (west greater than east). */
    public boolean contains(LatLng point) {
        double w = southwest.longitude, e = northeast.longitude, lng = point.longitude;
        boolean inLng = w <= e ? w <= lng && lng <= e : lng >= w || lng <= e;
        return southwest.latitude <= point.latitude && point.latitude <= northeast.latitude && inLng;
    }

    public LatLngBounds including(LatLng point) {
        double south = Math.min(southwest.latitude, point.latitude);
        double north = Math.max(northeast.latitude, point.latitude);
        double w = southwest.longitude, e = northeast.longitude;
        if (!contains(new LatLng(southwest.latitude, point.longitude))) {
            // widen towards whichever side adds the smaller span
            if (eastwardDistance(point.longitude, w) < eastwardDistance(e, point.longitude)) {
                w = point.longitude;
            } else {
                e = point.longitude;
            }
        }
        return new LatLngBounds(new LatLng(south, w), new LatLng(north, e));
    }

    public LatLng getCenter() {
        double lat = (southwest.latitude + northeast.latitude) / 2;
        double w = southwest.longitude, e = northeast.longitude;
        return new LatLng(lat, w <= e ? (w + e) / 2 : (w + e + 360) / 2);
    }

    private static double eastwardDistance(double from, double to) {
        return ((to - from) % 360 + 360) % 360;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LatLngBounds && southwest.equals(((LatLngBounds) o).southwest)
                && northeast.equals(((LatLngBounds) o).northeast);
    }

    @Override
    public int hashCode() {
        return 31 * southwest.hashCode() + northeast.hashCode();
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }

    public static final class Builder {
        private LatLngBounds bounds;

        public Builder include(LatLng point) {
            bounds = bounds == null ? new LatLngBounds(point, point) : bounds.including(point);
            return this;
        }

        public LatLngBounds build() {
            if (bounds == null) throw new IllegalStateException("no included points");
            return bounds;
        }
    }
}
