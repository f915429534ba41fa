/*
 * Holds one vehicle's daily summary as read by Gson: the company, the vehicle id, type and number,
 * stop, running, idle and inactive times, running distance, average and maximum speed with their
 * unit, and an alert value. Apart from the int vehicle id, every value is kept as the string sent,
 * so the caller shows or parses times and speeds. It implements Serializable, so a record can go
 * through Java serialization.
 */
package com.taltator.flitrack.vts.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VehicleDailySummary implements Serializable {
    @SerializedName("COMPANY")
    private String company;
    /**
     * An int; a missing key leaves 0.
     */
    @SerializedName("VEHICLE_ID")
    private int vehicleId;
    @SerializedName("VEHICLE_TYPE")
    private String vehicleType;
    @SerializedName("VEHICLE_NUMBER")
    private String vehicleNumber;
    @SerializedName("STOPTIME")
    private String stopTime;
    @SerializedName("RUNNINGDISTANCE")
    private String runningDistance;
    @SerializedName("RUNNINGTIME")
    private String runningTime;
    @SerializedName("AVGSPEED")
    private String avgSpeed;
    @SerializedName("MAXSPEED")
    private String maxSpeed;
    @SerializedName("SPEEDUNIT")
    private String speedUnit;
    /**
     * Read from the IDELTIME key as spelled there.
     */
    @SerializedName("IDELTIME")
    private String idleTime;
    @SerializedName("INACTIVETIME")
    private String inactiveTime;
    @SerializedName("ALERT")
    private String alert;

    public String getCompany() {
        return company;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getStopTime() {
        return stopTime;
    }

    public String getRunningDistance() {
        return runningDistance;
    }

    public String getRunningTime() {
        return runningTime;
    }

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public String getSpeedUnit() {
        return speedUnit;
    }

    public String getIdleTime() {
        return idleTime;
    }

    public String getInactiveTime() {
        return inactiveTime;
    }

    public String getAlert() {
        return alert;
    }
}
