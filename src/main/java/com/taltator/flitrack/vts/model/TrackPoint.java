/*
 * Holds one point of a track as read by Gson from short JSON keys, with public fields read
 * directly: coordinates as doubles, the other values as strings.
 */
package com.taltator.flitrack.vts.model;

import com.google.gson.annotations.SerializedName;

public class TrackPoint {

    @SerializedName("spd") public String speed;
    @SerializedName("tm") public String time;
    @SerializedName("km") public String kilometers;
    @SerializedName("lat") public double latitude;
    @SerializedName("lon") public double longitude;
    @SerializedName("sts") public String status;
    @SerializedName("agl") public String angle;
    @SerializedName("spdUnit") public String speedUnit;
}
