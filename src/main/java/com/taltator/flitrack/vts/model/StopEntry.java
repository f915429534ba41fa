/*
 * Gson model of one stop, read from upper-case JSON keys. It holds position, place name, distance,
 * duration, parking, departure and arrival dates and times as separate fields, the alert count and
 * the stop number. Every field, coordinates and counts included, is a String, so callers parse
 * numbers themselves. Keys absent from the JSON leave their fields null.
 */
package com.taltator.flitrack.vts.model;

import com.google.gson.annotations.SerializedName;

public class StopEntry {
    /**
     * LAT and LON are Strings here, unlike the Double coordinates in Landmark and the double
     * coordinates in TripRecord, so Gson accepts either a JSON string or a JSON number for them.
     */
    @SerializedName("LAT")
    private String latitude;
    @SerializedName("LON")
    private String longitude;
    @SerializedName("LOCATION")
    private String location;
    @SerializedName("DISTANCE")
    private String distance;
    @SerializedName("DURATION")
    private String duration;
    @SerializedName("PARKING")
    private String parking;
    @SerializedName("DEPARTUREDATE")
    private String departureDate;
    @SerializedName("DEPARTURETIME")
    private String departureTime;
    @SerializedName("ARRIVALDATE")
    private String arrivalDate;
    @SerializedName("ARRIVALTIME")
    private String arrivalTime;
    @SerializedName("NOOFALERT")
    private String noOfAlert;
    @SerializedName("STOPNO")
    private String stopNo;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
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

    public String getDepartureDate() {
        return departureDate;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getNoOfAlert() {
        return noOfAlert;
    }

    public String getStopNo() {
        return stopNo;
    }
}
