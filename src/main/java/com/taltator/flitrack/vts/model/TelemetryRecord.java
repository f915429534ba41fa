/*
 * Holds one telemetry sample as read by Gson: the time both as a millisecond string and as a
 * display string, the ignition state, and speed, voltage, distance and fuel readings. The readings
 * are kept as the strings sent, while ignition is an int and its attachment a boolean.
 */
package com.taltator.flitrack.vts.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TelemetryRecord {
    @SerializedName("time_millis")
    @Expose
    private String timeMillis;
    /**
     * An int, not a boolean; a missing key leaves 0.
     */
    @SerializedName("ignition")
    @Expose
    private int ignition;
    /**
     * Kept apart from ignition, and false when the key is absent.
     */
    @SerializedName("ignition_attach")
    @Expose
    private boolean ignitionAttached;
    @SerializedName("speed")
    @Expose
    private String speed;
    @SerializedName("voltage")
    @Expose
    private String voltage;
    @SerializedName("distance")
    @Expose
    private String distance;
    @SerializedName("fuel_percentage")
    @Expose
    private String fuelPercentage;
    @SerializedName("fuel")
    @Expose
    private String fuel;
    @SerializedName("time")
    @Expose
    private String time;

    public String getTimeMillis() {
        return timeMillis;
    }

    public int getIgnition() {
        return ignition;
    }

    public boolean isIgnitionAttached() {
        return ignitionAttached;
    }

    public String getSpeed() {
        return speed;
    }

    public String getVoltage() {
        return voltage;
    }

    public String getDistance() {
        return distance;
    }

    public String getFuelPercentage() {
        return fuelPercentage;
    }

    public String getFuel() {
        return fuel;
    }

    public String getTime() {
        return time;
    }
}
