/*
 * Wraps a payload of any type T with a map position, a weight and an optional scale, so the map
 * clustering library can group it like any other ClusterItem. The payload comes back through
 * getData, and every instance field is set only in a constructor.
 */
package com.taltator.flitrack.vts.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class GenericMapItem<T> implements ClusterItem {

    /**
     * Static, so every instance shares these values whatever T is.
     */
    public static int defaultWeight = 1;
    public static int counter = 0;
    private LatLng position;
    private int weight;
    private float scale;
    private T data;

    /**
     * Leaves scale at 0.0f; the four-argument form sets it.
     */
    public GenericMapItem(LatLng position, int weight, T data) {
        this.position = position;
        this.weight = weight;
        this.data = data;
    }

    public GenericMapItem(LatLng position, int weight, T data, float scale) {
        this.position = position;
        this.weight = weight;
        this.data = data;
        this.scale = scale;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        // Returns an empty string, not null, for both the title and the snippet.
        return "";
    }

    @Override
    public String getSnippet() {
        return "";
    }

    public float getScale() {
        return scale;
    }

    public int getWeight() {
        return weight;
    }

    public T getData() {
        return data;
    }
}
