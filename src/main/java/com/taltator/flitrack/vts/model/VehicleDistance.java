/*
 * Pairs a numeric distance used for ordering with separately supplied display text and unit; the
 * constructor stores all five values as given and derives none from another, so callers must keep
 * distanceKm and the shown value in agreement.
 */
package com.taltator.flitrack.vts.model;

/**
 * Distance travelled by one vehicle: the number used for sorting, and the text and unit shown.
 */
public class VehicleDistance {
    private String vehicleNo;
    private String vehicleType;
    /**
     * The only numeric field, so comparisons use it rather than parsing distanceValue.
     */
    private double distanceKm;
    private String distanceValue;
    private String distanceUnit;

    public VehicleDistance(String vehicleNo, String vehicleType, double distanceKm, String distanceValue, String distanceUnit) {
        this.vehicleNo = vehicleNo;
        this.vehicleType = vehicleType;
        this.distanceKm = distanceKm;
        this.distanceValue = distanceValue;
        this.distanceUnit = distanceUnit;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public double getDistanceKm() {
        return distanceKm;
    }

    public String getDistanceValue() {
        return distanceValue;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }
}
