// Stand-in for the Google Maps SDK (play-services-maps): a circle on the map, keeping its settings.
package com.google.android.gms.maps.model;

/**
 * Lacks the SDK's remove(); only GoogleMap.clear drops circles.
 */
public final class Circle {
    private final LatLng center;
    private final double radius;
    private boolean visible = true;
    private Object tag;

    /** Made by GoogleMap.addCircle. */
    public Circle(CircleOptions o) {
        center = o.center;
        radius = o.radius;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public void setFillColor(int color) {
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
