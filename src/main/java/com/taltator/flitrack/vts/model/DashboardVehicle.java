/*
 * Holds one vehicle's last known state as text. Three constructors fill different subsets of the
 * fields, and any field a constructor does not take stays null. Some getters are second names for
 * the same field: vehicle number, status and type (gender) can each be read two ways.
 */
package com.taltator.flitrack.vts.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * One vehicle of the dashboard lists with its last state as text: status, position, port states,
 * temperature and battery. For a personal tracker the vehicle type is its gender.
 */
public class DashboardVehicle {
    private int vehicleId;
    private String vehicleNo;
    private String status;
    private String location;
    private String vehicleType;
    private String driverNumber;
    private String latitude;
    private String longitude;
    private String imeiNumber;
    private String ignition;
    private String ac;
    private String fuel;
    private String power;
    private String tank;
    private String door;
    private String temperaturePort;
    private String gps;
    private String lock;
    private String alarm;
    private String dateTime;
    private String internalBattery;
    private String speed;
    private String temperature;
    private String tempUnit;
    private String duration;
    private String personalBattery;

    public DashboardVehicle(int vehicleId, String vehicleNo, String status, String location, String vehicleType) {
        this.vehicleId = vehicleId;
        this.vehicleNo = vehicleNo;
        this.status = status;
        this.location = location;
        this.vehicleType = vehicleType;
    }

    /**
     * The argument order differs from the five-argument constructor: here vehicleType comes before
     * status. Both are String, so swapping them still compiles. Location stays null.
     */
    public DashboardVehicle(int vehicleId, String vehicleNo, String vehicleType, String status,
                            String latitude, String longitude) {
        this(vehicleId, vehicleNo, status, null, vehicleType);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Takes every field. The first five arguments follow the five-argument order: status, then
     * location, then vehicleType.
     */
    public DashboardVehicle(int vehicleId, String vehicleNo, String status, String location, String vehicleType,
                            String driverNumber, String latitude, String longitude, String imeiNumber,
                            String ignition, String ac, String fuel, String power, String tank, String door,
                            String temperaturePort, String gps, String lock, String alarm, String dateTime,
                            String internalBattery, String speed, String temperature, String tempUnit,
                            String duration, String personalBattery) {
        this(vehicleId, vehicleNo, status, location, vehicleType);
        this.driverNumber = driverNumber;
        this.latitude = latitude;
        this.longitude = longitude;
        this.imeiNumber = imeiNumber;
        this.ignition = ignition;
        this.ac = ac;
        this.fuel = fuel;
        this.power = power;
        this.tank = tank;
        this.door = door;
        this.temperaturePort = temperaturePort;
        this.gps = gps;
        this.lock = lock;
        this.alarm = alarm;
        this.dateTime = dateTime;
        this.internalBattery = internalBattery;
        this.speed = speed;
        this.temperature = temperature;
        this.tempUnit = tempUnit;
        this.duration = duration;
        this.personalBattery = personalBattery;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    /**
     * Same value as getVehicleNo.
     */
    public String getVehicleNumber() {
        return vehicleNo;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Same value as getStatus.
     */
    public String getVehicleStatus() {
        return status;
    }

    public String getLocation() {
        return location;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    /**
     * Returns the vehicle type field, which holds the gender for a personal tracker.
     */
    public String getGender() {
        return vehicleType;
    }

    /**
     * Parses the stored text each time it is called: "12.97" and "77.59" give LatLng(12.97,
     * 77.59). An object built by the five-argument constructor has null coordinates, and
     * Double.parseDouble then throws NullPointerException. Non-numeric text throws
     * NumberFormatException.
     */
    public LatLng getLatLng() {
        return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
    }

    public String getIgnition() {
        return ignition;
    }

    public String getAc() {
        return ac;
    }

    public String getFuel() {
        return fuel;
    }

    public String getPower() {
        return power;
    }

    public String getDoor() {
        return door;
    }

    public String getGps() {
        return gps;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getSpeed() {
        return speed;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getTempUnit() {
        return tempUnit;
    }

    public String getDuration() {
        return duration;
    }

    public String getPersonalBattery() {
        return personalBattery;
    }
}
