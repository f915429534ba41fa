/*
 * Immutable snapshot of one vehicle for the map: every field is final, so a vehicle that moves
 * needs a new instance; the ClusterItem methods let marker clustering place it by its LatLng and
 * label it by its number.
 */
package com.taltator.flitrack.vts.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A vehicle on the live map: id, number, status, type, position and heading. Callers read each
 * value under several names; the other names hand on to the first.
 */
public class Vehicle implements ClusterItem {
    private final int id;
    private final String number;
    private final String status;
    private final String type;
    /**
     * Held as given; LatLng itself is immutable, so the position cannot change after construction.
     */
    private final LatLng latLng;
    private final float angle;

    public Vehicle(int id, String number, String status, String type, LatLng latLng, float angle) {
        this.id = id;
        this.number = number;
        this.status = status;
        this.type = type;
        this.latLng = latLng;
        this.angle = angle;
    }

    /**
     * Builds a vehicle with angle 0 when no heading is known.
     */
    public Vehicle(int id, String number, String status, String type, LatLng latLng) {
        this(id, number, status, type, latLng, 0);
    }

    public int getId() { return id; }

    public int getVehicleId() { return getId(); }

    public String getNumber() { return number; }

    public String getVehicleNumber() { return getNumber(); }

    public String getName() { return getNumber(); }

    public String getStatus() { return status; }

    public String getVehicleStatus() { return getStatus(); }

    public String getVehicleState() { return getStatus(); }

    public String getType() { return type; }

    public String getVehicleType() { return getType(); }

    public String getVehicleModel() { return getType(); }

    public LatLng getLatLng() { return latLng; }

    public LatLng getLocation() { return getLatLng(); }

    public float getAngle() { return angle; }

    public float getHeading() { return getAngle(); }

    public float getDirection() { return getAngle(); }

    /**
     * Clustering groups and places items by this position, which is the LatLng given to the
     * constructor.
     */
    @Override
    public LatLng getPosition() { return getLatLng(); }

    /**
     * The cluster item's title is the vehicle number.
     */
    @Override
    public String getTitle() { return getNumber(); }

    /**
     * No snippet text is offered, only the title.
     */
    @Override
    public String getSnippet() { return null; }

    /** LiveTracking reads the marker's turn under this name. */
    public float getDistance() { return getAngle(); }
}
