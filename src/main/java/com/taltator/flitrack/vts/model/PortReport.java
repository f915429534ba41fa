/*
 * Holds a port activity report for one vehicle as read by Gson: the vehicle number and id, and one
 * PortEntry per port. Each entry carries the port name and number, its open and close counts and
 * durations, and an events string, all kept as the raw strings sent, so callers format or parse
 * them.
 */
package com.taltator.flitrack.vts.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PortReport {

    /**
     * Gson leaves this null when the JSON has no PORTS key, so callers must check before
     * iterating.
     */
    @SerializedName("PORTS")
    @Expose
    private ArrayList<PortEntry> ports;
    @SerializedName("VEHICLE_NO")
    @Expose
    private String vehicleNo;
    @SerializedName("VEHICLE_ID")
    @Expose
    private String vehicleId;

    public ArrayList<PortEntry> getPorts() {
        return ports;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    /**
     * Static, so Gson can build entries without an enclosing PortReport.
     */
    public static class PortEntry {
        @SerializedName("EVENTS")
        @Expose
        private String events;
        @SerializedName("CLOSE_DURATION")
        @Expose
        private String closeDuration;
        @SerializedName("OPEN_DURATION")
        @Expose
        private String openDuration;
        /**
         * The counts arrive as strings; turning them into numbers is left to the caller.
         */
        @SerializedName("NO_OF_CLOSE")
        @Expose
        private String noOfClose;
        @SerializedName("NO_OF_OPEN")
        @Expose
        private String noOfOpen;
        @SerializedName("PORT_NO")
        @Expose
        private String portNo;
        @SerializedName("PORT")
        @Expose
        private String port;

        public String getEvents() {
            return events;
        }

        public String getCloseDuration() {
            return closeDuration;
        }

        public String getOpenDuration() {
            return openDuration;
        }

        public String getNoOfClose() {
            return noOfClose;
        }

        public String getNoOfOpen() {
            return noOfOpen;
        }

        public String getPortNo() {
            return portNo;
        }

        public String getPort() {
            return port;
        }
    }
}
