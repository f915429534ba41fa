/*
 * Holds one alert as six strings, all set by the constructor and never changed afterwards.
 */
package com.taltator.flitrack.vts.model;

/**
 * One alert row: the vehicle, the alert key that picks its icon, when and where it happened.
 */
public class AlertItem {
    private String vehicleNo;
    private String alertKey;
    /**
     * The moment is stored twice: dateTime holds the combined text, while date and time hold the
     * parts. The constructor does not check that they agree.
     */
    private String dateTime;
    private String date;
    private String time;
    private String location;

    public AlertItem(String vehicleNo, String alertKey, String dateTime, String date, String time, String location) {
        this.vehicleNo = vehicleNo;
        this.alertKey = alertKey;
        this.dateTime = dateTime;
        this.date = date;
        this.time = time;
        this.location = location;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getAlertKey() {
        return alertKey;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getLocation() {
        return location;
    }
}
