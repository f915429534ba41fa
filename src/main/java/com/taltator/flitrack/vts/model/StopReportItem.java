/*
 * Holds one vehicle's stoppage-summary row: the constructor takes every value at once and the
 * getters hand them back unchanged, with no parsing, so distances and durations keep the server's
 * formatting and units.
 */
package com.taltator.flitrack.vts.model;

/**
 * One vehicle's row of the stoppage summary; every measure stays text as the server sends it.
 */
public class StopReportItem {
    /**
     * The only numeric field, kept as an int; every other value stays text.
     */
    private int vehicleId;
    private String company;
    private String vehicle;
    private String distance;
    private String running;
    private String idle;
    private String stop;
    private String average;
    private String max;
    private String alert;
    private String totalStop;
    private String inactive;
    /** The vehicle type, which picks the row icon. */
    private String image;

    /**
     * Twelve of the thirteen parameters are Strings in a fixed order (company, vehicle, distance,
     * running, idle, stop, average, max, alert, total stop, inactive, image), so a misplaced
     * argument still compiles and only shows up as a wrong column.
     */
    public StopReportItem(int vehicleId, String company, String vehicle, String distance, String running,
                          String idle, String stop, String average, String max, String alert,
                          String totalStop, String inactive, String image) {
        this.vehicleId = vehicleId;
        this.company = company;
        this.vehicle = vehicle;
        this.distance = distance;
        this.running = running;
        this.idle = idle;
        this.stop = stop;
        this.average = average;
        this.max = max;
        this.alert = alert;
        this.totalStop = totalStop;
        this.inactive = inactive;
        this.image = image;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public String getCompany() {
        return company;
    }

    public String getVehicle() {
        return vehicle;
    }

    /**
     * Returns the same field as getVehicle, for callers that ask for the number under this name.
     */
    public String getVehicleNumber() {
        return vehicle;
    }

    public String getDistance() {
        return distance;
    }

    public String getRunning() {
        return running;
    }

    public String getIdle() {
        return idle;
    }

    public String getStop() {
        return stop;
    }

    public String getAverage() {
        return average;
    }

    public String getMax() {
        return max;
    }

    public String getAlert() {
        return alert;
    }

    public String getTotalStop() {
        return totalStop;
    }

    public String getImage() {
        return image;
    }
}
