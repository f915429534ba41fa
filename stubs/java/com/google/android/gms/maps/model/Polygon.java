// Stand-in for the Google Maps SDK (play-services-maps): a polygon on the map, keeping its settings.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polygon {
    private final Collection<Polygon> owner;
    private final List<LatLng> points;
    private boolean visible = true;
    private Object tag;

    /** Made by GoogleMap.addPolygon; remove() takes it out of owner, the map's polygon list. */
    public Polygon(PolygonOptions o, Collection<Polygon> owner) {
        this.owner = owner;
        points = new ArrayList<>(o.points);
    }

    public void remove() {
        owner.remove(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    /**
     * Fill colour is dropped, with no getter, unlike the SDK.
     */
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
