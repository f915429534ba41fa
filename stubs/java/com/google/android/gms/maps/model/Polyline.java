// Stand-in for the Google Maps SDK (play-services-maps): a polyline on the map, keeping its settings.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Lacks the SDK's setTag, so getTag always gives null.
 */
public final class Polyline {
    private final Collection<Polyline> owner;
    private final List<LatLng> points;
    private boolean visible = true;

    /** Made by GoogleMap.addPolyline; remove() takes it out of owner, the map's polyline list. */
    public Polyline(PolylineOptions o, Collection<Polyline> owner) {
        this.owner = owner;
        points = new ArrayList<>(o.points);
    }

    public void remove() {
        owner.remove(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** No polyline is tagged. */
    public Object getTag() {
        return null;
    }
}
