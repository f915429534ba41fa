package com.taltator.flitrack.vts.model;

/**
 * A vehicle in the daily travel and fuel report lists: its id, number and type (the icon key),
 * with the speed unit for the fuel report and the day's travel for the summary rows.
 */
public class DailyTravel {
    private int vehicleId;
    private String iconKey;
    private String vehicleNo;
    private String speedUnit;
    private String companyName;
    private String location;
    private String dateTime;
    private String distance;
    private String avgSpeed;
    private String ignitionStatus;

    /**
     * Only id, icon key and number are set. Company, location, dateTime, distance, avgSpeed and
     * ignitionStatus are never assigned in this class, so their getters return null.
     */
    public DailyTravel(int vehicleId, String iconKey, String vehicleNo) {
        this.vehicleId = vehicleId;
        this.iconKey = iconKey;
        this.vehicleNo = vehicleNo;
    }

    /**
     * speedUnit stays null when the three-argument constructor is used.
     */
    public DailyTravel(int vehicleId, String iconKey, String vehicleNo, String speedUnit) {
        this(vehicleId, iconKey, vehicleNo);
        this.speedUnit = speedUnit;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public String getIconKey() {
        return iconKey;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getSpeedUnit() {
        return speedUnit;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getLocation() {
        return location;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getDistance() {
        return distance;
    }

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public String getIgnitionStatus() {
        return ignitionStatus;
    }
}
