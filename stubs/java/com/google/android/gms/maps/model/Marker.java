// Stand-in for the Google Maps SDK (play-services-maps): a marker on the map, keeping its settings.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final Collection<Marker> owner;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private boolean visible = true;
    private Object tag;

    /** Made by GoogleMap.addMarker; remove() takes it out of owner, the map's marker list. */
    public Marker(MarkerOptions o, Collection<Marker> owner) {
        this.owner = owner;
        position = o.position;
        title = o.title;
        snippet = o.snippet;
        icon = o.icon;
    }

    public void remove() {
        owner.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setInfoWindowAnchor(float u, float v) {
    }

    /**
     * Rotation and flatness are dropped; the SDK keeps them and offers getters.
     */
    public void setRotation(float rotation) {
    }

    public void setFlat(boolean flat) {
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /** No info window is drawn. */
    public void showInfoWindow() {
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
