/*
 * Holds one vehicle's live state as read by Gson, namely its number, type, status, id, IMEI,
 * location text, heading and coordinates, and serves it as an item for the map clustering library.
 * The position is built from the stored latitude and longitude on demand. Alias getters return the
 * status, angle and number under other names.
 */
package com.taltator.flitrack.vts.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.clustering.ClusterItem;

public class VehicleMarker implements ClusterItem {

    @SerializedName("object_number")
    @Expose
    private String objectNumber;
    @SerializedName("object_type")
    @Expose
    private String objectType;
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("angle")
    @Expose
    private float angle;
    @SerializedName("lat")
    @Expose
    private double latitude;
    @SerializedName("lon")
    @Expose
    private double longitude;
    @SerializedName("object_status")
    @Expose
    private String objectStatus;
    @SerializedName("object_id")
    @Expose
    private int objectId;
    @SerializedName("imei_no")
    @Expose
    private String imeiNo;

    @Override
    public LatLng getPosition() {
        // Builds a new LatLng on every call; a record with no lat or lon keys sits at 0,0.
        return new LatLng(latitude, longitude);
    }

    @Override
    public String getTitle() {
        // Returns null for both the title and the snippet, unlike GenericMapItem, which returns
        // empty strings.
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    public String getLocation() {
        return location;
    }

    public float getAngle() {
        return angle;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getObjectNumber() {
        return objectNumber;
    }

    public String getObjectType() {
        return objectType;
    }

    public String getObjectStatus() {
        return objectStatus;
    }

    public int getObjectId() {
        return objectId;
    }

    public String getImeiNo() {
        return imeiNo;
    }

    /** The status picks the marker icon, as in ReportIconProvider.getMapIconResource(type, state). */
    public String getIconType() { return getObjectStatus(); }

    /**
     * Returns the angle read from the JSON, as a float.
     */
    public float getRotation() { return getAngle(); }

    public String getVehicleNumber() { return getObjectNumber(); }
}
