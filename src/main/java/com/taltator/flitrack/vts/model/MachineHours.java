/*
 * Holds one vehicle's machine, working, idle and inactive hours for a date as read by Gson, with
 * the hour values kept as the strings sent. It implements Serializable, so a whole record can pass
 * through Java serialization.
 */
package com.taltator.flitrack.vts.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MachineHours implements Serializable {

    @SerializedName("machine_hour")
    private String machineHour;
    @SerializedName("working_hour")
    private String workingHour;
    @SerializedName("idle_hour")
    private String idleHour;
    @SerializedName("inactive_hour")
    private String inactiveHour;
    @SerializedName("vehicle_no")
    private String vehicleNo;
    /**
     * Read from the date_millies key as spelled there; a missing key leaves 0.
     */
    @SerializedName("date_millies")
    private long dateMillis;

    public String getMachineHour() {
        return machineHour;
    }

    public String getWorkingHour() {
        return workingHour;
    }

    public String getIdleHour() {
        return idleHour;
    }

    public String getInactiveHour() {
        return inactiveHour;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public long getDateMillis() {
        return dateMillis;
    }
}
