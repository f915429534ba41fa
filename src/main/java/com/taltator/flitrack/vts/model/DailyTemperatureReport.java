/*
 * Gson-mapped summary of one day's temperature and distance figures that can also render itself as
 * a table row. createColumns builds the localized headers and toRow builds the cell strings, seven
 * entries each. Both list the same fields in the same order, so a field added to one must be added
 * to the other at the same position.
 */
package com.taltator.flitrack.vts.model;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.model.ColumnConfig;
import com.taltator.tracknsync.vts.R;

import java.io.Serializable;
import java.util.ArrayList;

public class DailyTemperatureReport implements Serializable {
    @Expose
    @SerializedName("max_temp")
    private double maxTemp;
    @Expose
    @SerializedName("min_temp")
    private double minTemp;
    @Expose
    @SerializedName("avg_temp")
    private double avgTemp;
    @Expose
    @SerializedName("end_location")
    private String endLocation;
    @Expose
    @SerializedName("start_location")
    private String startLocation;
    @Expose
    @SerializedName("temperature_unit")
    private String temperatureUnit;
    @Expose
    @SerializedName("distance_unit")
    private String distanceUnit;
    @Expose
    @SerializedName("distance")
    private double distance;
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("millis")
    private long millis;

    /**
     * Builds the seven headers in display order; the average temperature, start location and end
     * location headers pass 200 as a second ColumnConfig argument, and the others use the
     * single-argument form.
     */
    public static ArrayList<ColumnConfig> createColumns(Context context) {
        ArrayList<ColumnConfig> result = new ArrayList<>();
        result.add(new ColumnConfig(context.getString(R.string.master_report_date)));
        result.add(new ColumnConfig(context.getString(R.string.master_report_distance)));
        result.add(new ColumnConfig(context.getString(R.string.master_report_avg_temprature), 200));
        result.add(new ColumnConfig(context.getString(R.string.master_report_min_temprature)));
        result.add(new ColumnConfig(context.getString(R.string.master_report_max_temprature)));
        result.add(new ColumnConfig(context.getString(R.string.master_report_start_location), 200));
        result.add(new ColumnConfig(context.getString(R.string.master_report_end_location), 200));
        return result;
    }

    public long getMillis() {
        return millis;
    }

    public double getMaxTemp() {
        return maxTemp;
    }

    public double getMinTemp() {
        return minTemp;
    }

    public double getAvgTemp() {
        return avgTemp;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public String getTemperatureUnit() {
        return temperatureUnit;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public double getDistance() {
        return distance;
    }

    public String getDate() {
        return date;
    }

    /**
     * Numbers go through String.valueOf, so a distance of 12.5 with unit "km" becomes "12.5 km",
     * and an average of 24.0 with unit "C" becomes "24.0C" with no space. String.concat throws
     * NullPointerException if either unit is null, while a null date or location is placed in the
     * array unchanged.
     */
    public String[] toRow() {
        return new String[]{
                getDate(),
                String.valueOf(getDistance()).concat(" ").concat(getDistanceUnit()),
                String.valueOf(getAvgTemp()).concat(getTemperatureUnit()),
                String.valueOf(getMinTemp()).concat(getTemperatureUnit()),
                String.valueOf(getMaxTemp()).concat(getTemperatureUnit()),
                getStartLocation(),
                getEndLocation()
        };
    }
}
