/*
 * Gson model of one trip record, read mostly from upper-case JSON keys. It holds coordinates,
 * location, distance and total distance, duration and total duration, parking, departure, arrival,
 * alert count, stop number, average speed with its unit, and a millis value. Apart from the two
 * double coordinates, every field is a String, millis included, so callers convert numbers
 * themselves.
 */
package com.taltator.flitrack.vts.model;

import com.google.gson.annotations.SerializedName;

public class TripRecord {
    /**
     * The coordinates are primitive doubles, so a record parsed without LAT or LON holds 0.0
     * rather than null.
     */
    @SerializedName("LAT")
    private double latitude;
    @SerializedName("LON")
    private double longitude;
    @SerializedName("LOCATION")
    private String location;
    @SerializedName("DISTANCE")
    private String distance;
    @SerializedName("TOTALDISTANCE")
    private String totalDistance;
    @SerializedName("DURATION")
    private String duration;
    @SerializedName("TOTALDURATION")
    private String totalDuration;
    @SerializedName("PARKING")
    private String parking;
    @SerializedName("DEPARTURE")
    private String departure;
    @SerializedName("ARRIVAL")
    private String arrival;
    @SerializedName("NOOFALERT")
    private String noOfAlert;
    @SerializedName("STOPNO")
    private String stopNo;
    @SerializedName("AVGSPEED")
    private String avgSpeed;
    /**
     * spdUnit and millis are the only keys here that are not upper case, and Gson matches them
     * only as written.
     */
    @SerializedName("spdUnit")
    private String speedUnit;
    @SerializedName("millis")
    private String millis;

    public String getTotalDistance() {
        return totalDistance;
    }

    public String getTotalDuration() {
        return totalDuration;
    }

    public String getMillis() {
        return millis;
    }

    public String getSpeedUnit() {
        return speedUnit;
    }

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getLocation() {
        return location;
    }

    public String getDistance() {
        return distance;
    }

    public String getDuration() {
        return duration;
    }

    public String getParking() {
        return parking;
    }

    public String getDeparture() {
        return departure;
    }

    public String getArrival() {
        return arrival;
    }

    public String getNoOfAlert() {
        return noOfAlert;
    }

    public String getStopNo() {
        return stopNo;
    }
}
