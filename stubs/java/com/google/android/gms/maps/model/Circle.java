// Stand-in for the Google Maps SDK (play-services-maps): a circle on the map, keeping its settings.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Circle {
    private final Collection<Circle> owner;
    private final LatLng center;
    private final double radius;
    private int fillColor;
    private final int strokeColor;
    private final float strokeWidth;
    private final boolean clickable;
    private boolean visible = true;
    private Object tag;

    /** Made by GoogleMap.addCircle; remove() takes it out of owner, the map's circle list. */
    public Circle(CircleOptions o, Collection<Circle> owner) {
        this.owner = owner;
        center = o.center;
        radius = o.radius;
        fillColor = o.fillColor;
        strokeColor = o.strokeColor;
        strokeWidth = o.strokeWidth;
        clickable = o.clickable;
    }

    public void remove() {
        owner.remove(this);
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public boolean isClickable() {
        return clickable;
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
