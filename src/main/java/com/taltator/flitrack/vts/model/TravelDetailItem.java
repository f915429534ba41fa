/*
 * Holds one day of a vehicle's travel detail, set once through the constructor and read back
 * unchanged; the vehicle number, company and type repeat on each day's row beside that day's
 * measures, all kept as server text.
 */
package com.taltator.flitrack.vts.model;

/**
 * One day of a vehicle's travel detail; every measure stays text as the server sends it.
 */
public class TravelDetailItem {
    private String date;
    private String distance;
    private String running;
    private String idle;
    private String stop;
    private String inactive;
    private String average;
    private String max;
    private String alert;
    private String vehicleNumber;
    private String company;
    private String vehicleType;

    /**
     * All twelve parameters are Strings, so their order (date, the eight measures from distance to
     * alert, then vehicle number, company and type) is the only guard against mixed-up columns.
     */
    public TravelDetailItem(String date, String distance, String running, String idle, String stop,
                            String inactive, String average, String max, String alert,
                            String vehicleNumber, String company, String vehicleType) {
        this.date = date;
        this.distance = distance;
        this.running = running;
        this.idle = idle;
        this.stop = stop;
        this.inactive = inactive;
        this.average = average;
        this.max = max;
        this.alert = alert;
        this.vehicleNumber = vehicleNumber;
        this.company = company;
        this.vehicleType = vehicleType;
    }

    public String getDate() {
        return date;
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

    public String getInactive() {
        return inactive;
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

    public String getCompany() {
        return company;
    }

    /**
     * The vehicle type text, returned exactly as received; nothing here maps it to an icon or
     * category.
     */
    public String getVehicleType() {
        return vehicleType;
    }
}
