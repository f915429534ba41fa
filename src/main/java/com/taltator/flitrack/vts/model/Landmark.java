/*
 * Gson model of a named map point with an image id, read from upper-case JSON keys.
 */
package com.taltator.flitrack.vts.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

public class Landmark {
    @SerializedName("LAT")
    private Double latitude;
    @SerializedName("LON")
    private Double longitude;
    @SerializedName("IMAGEID")
    private String imageId;
    @SerializedName("NAME")
    private String name;

    public String getImageId() {
        return imageId;
    }

    /**
     * Unboxes the Double coordinates into a LatLng, so a landmark parsed without LAT or LON throws
     * NullPointerException here.
     */
    public LatLng toLatLng() {
        return new LatLng(latitude, longitude);
    }

    public String getName() {
        return name;
    }
}
