/*
 * Gson-mapped single temperature sample with its location, speed, ignition status, AC status and
 * time, plus the six-column table layout used to list samples. createColumns and toRow must keep
 * the same order. The time is the only value formatted through a helper; the others are printed
 * directly.
 */
package com.taltator.flitrack.vts.model;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.model.ColumnConfig;
import com.taltator.tracknsync.vts.R;

import java.io.Serializable;
import java.util.ArrayList;

public class TemperatureReading implements Serializable {
    @Expose
    @SerializedName("temperature_value")
    private double temperatureValue;
    @Expose
    @SerializedName("location")
    private String location;
    @Expose
    @SerializedName("speed")
    private double speed;
    @Expose
    @SerializedName("ignition_status")
    private String ignitionStatus;
    @Expose
    @SerializedName("ac_status")
    private String acStatus;
    /**
     * The raw long is never printed; getFormattedTime converts it into the text shown in the row.
     */
    @Expose
    @SerializedName("time")
    private long time;
    @Expose
    @SerializedName("temperature_unit")
    private String temperatureUnit;

    /**
     * The value header passes 160 and the location header passes 200 as a second ColumnConfig
     * argument; the others use the single-argument form.
     */
    public static ArrayList<ColumnConfig> createColumns(Context context) {
        ArrayList<ColumnConfig> result = new ArrayList<>();
        result.add(new ColumnConfig(context.getString(R.string.master_report_temprature_time)));
        result.add(new ColumnConfig(context.getString(R.string.master_report_temprature_value), 160));
        result.add(new ColumnConfig(context.getString(R.string.master_report_temprature_ac_status)));
        result.add(new ColumnConfig(context.getString(R.string.master_report_temprature_ignition_status)));
        result.add(new ColumnConfig(context.getString(R.string.master_report_temprature_speed)));
        result.add(new ColumnConfig(context.getString(R.string.master_report_temprature_location), 200));
        return result;
    }

    public String getTemperatureUnit() {
        return temperatureUnit;
    }

    /**
     * The value and unit are joined with no space, so 3.5 and "C" give "3.5C", and a null unit
     * makes concat throw NullPointerException. Speed is printed bare, so 60.0 becomes "60.0".
     */
    public String[] toRow() {
        return new String[]{
                getFormattedTime(),
                String.valueOf(getTemperatureValue()).concat(getTemperatureUnit()),
                getAcStatus(),
                getIgnitionStatus(),
                String.valueOf(getSpeed()),
                getLocation()
        };
    }

    public double getTemperatureValue() {
        return temperatureValue;
    }

    public String getLocation() {
        return location;
    }

    public double getSpeed() {
        return speed;
    }

    public String getIgnitionStatus() {
        return ignitionStatus;
    }

    public String getAcStatus() {
        return acStatus;
    }

    /**
     * Passes the stored long to AppUtils.formatMillis with the pattern "HH:mm:ss", so the cell
     * shows hours, minutes and seconds with no date part.
     */
    public String getFormattedTime() {
        return AppUtils.formatMillis("HH:mm:ss", time);
    }
}
