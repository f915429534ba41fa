/*
 * Holds one row of a trip report as read by Gson, setting allocated against actual start and end
 * times, kilometres and trip counts, alongside speeds, a stoppage count and the last location.
 * createColumns builds the table header labels from string resources, and toRow turns one record
 * into the matching cell strings. The two must change together, because a column added to one and
 * not the other shifts every later cell under the wrong header. Numbers become text through
 * String.valueOf, and the two speed cells get the speed unit appended.
 */
package com.taltator.flitrack.vts.model;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.model.ColumnConfig;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

public class TripReport {

    @SerializedName("employee_name")
    @Expose
    private String employeeName;
    @SerializedName("route_name")
    @Expose
    private String routeName;
    @SerializedName("allocated_start_time")
    @Expose
    private String allocatedStartTime;
    @SerializedName("actual_start_time")
    @Expose
    private String actualStartTime;
    @SerializedName("allocated_end_time")
    @Expose
    private String allocatedEndTime;
    @SerializedName("actual_end_time")
    @Expose
    private String actualEndTime;
    @SerializedName("start_point")
    @Expose
    private String startPoint;
    @SerializedName("end_point")
    @Expose
    private String endPoint;
    /**
     * Doubles print through String.valueOf, so 12 km shows as 12.0.
     */
    @SerializedName("allocated_km")
    @Expose
    private double allocatedKm;
    @SerializedName("actual_total_km")
    @Expose
    private double actualTotalKm;
    /**
     * Ints print without a decimal, so 3 trips shows as 3.
     */
    @SerializedName("allocated_trip")
    @Expose
    private int allocatedTrip;
    @SerializedName("actual_trip")
    @Expose
    private int actualTrip;
    @SerializedName("max_speed")
    @Expose
    private double maxSpeed;
    @SerializedName("avg_speed")
    @Expose
    private double avgSpeed;
    /**
     * Read from the stoppage_greater_then key as spelled there; a missing key leaves 0.
     */
    @SerializedName("stoppage_greater_then")
    @Expose
    private int stoppageGreaterThan;
    @SerializedName("last_location")
    @Expose
    private String lastLocation;
    /**
     * Appended after a space to both speed cells in toRow.
     */
    @SerializedName("speed_unit")
    @Expose
    private String speedUnit;

    /**
     * Returns 16 columns in a fixed order, with labels taken from the given Context's string
     * resources, so they follow the current configuration's language. The three columns for
     * allocated start, actual start and allocated end time pass 160 to ColumnConfig, while the
     * rest use its single-argument constructor.
     */
    public static ArrayList<ColumnConfig> createColumns(Context context) {
        ArrayList<ColumnConfig> columns = new ArrayList<>();
        columns.add(new ColumnConfig(context.getString(R.string.master_report_employee_name)));
        columns.add(new ColumnConfig(context.getString(R.string.master_report_route_names)));
        columns.add(new ColumnConfig(context.getString(R.string.master_report_allocated_start_time), 160));
        columns.add(new ColumnConfig(context.getString(R.string.master_report_actual_start_time), 160));
        columns.add(new ColumnConfig(context.getString(R.string.master_report_allocated_end_time), 160));
        columns.add(new ColumnConfig(context.getString(R.string.master_report_actual_end_time)));
        columns.add(new ColumnConfig(context.getString(R.string.master_report_start_point)));
        columns.add(new ColumnConfig(context.getString(R.string.master_report_end_point)));
        columns.add(new ColumnConfig(context.getString(R.string.master_report_allocated_km)));
        columns.add(new ColumnConfig(context.getString(R.string.master_report_actual_km)));
        columns.add(new ColumnConfig(context.getString(R.string.master_report_allocated_trip)));
        columns.add(new ColumnConfig(context.getString(R.string.master_report_actual_trip)));
        columns.add(new ColumnConfig(context.getString(R.string.master_report_max_speed)));
        columns.add(new ColumnConfig(context.getString(R.string.master_report_avg_speed)));
        columns.add(new ColumnConfig(context.getString(R.string.master_report_stoppage_10min)));
        columns.add(new ColumnConfig(context.getString(R.string.master_report_last_location)));

        return columns;
    }

    // Values in the same order as the columns from createColumns
    public String[] toRow() {
        // Builds 16 cells. String fields go in unchanged, so a missing one gives a null cell. Each
        // speed cell joins the value, a space and the unit: maxSpeed 80.5 with unit km/h gives
        // 80.5 km/h, and 60 gives 60.0 km/h. String.concat needs a non-null argument, so a record
        // whose speed unit is null throws NullPointerException here.
        return new String[]{
                getEmployeeName(),
                getRouteName(),
                getAllocatedStartTime(),
                getActualStartTime(),
                getAllocatedEndTime(),
                getActualEndTime(),
                getStartPoint(),
                getEndPoint(),
                String.valueOf(getAllocatedKm()),
                String.valueOf(getActualTotalKm()),
                String.valueOf(getAllocatedTrip()),
                String.valueOf(getActualTrip()),
                String.valueOf(getMaxSpeed()).concat(" ").concat(getSpeedUnit()),
                String.valueOf(getAvgSpeed()).concat(" ").concat(getSpeedUnit()),
                String.valueOf(getStoppageGreaterThan()),
                getLastLocation()
        };
    }

    public String getSpeedUnit() {
        return speedUnit;
    }

    public String getLastLocation() {
        return lastLocation;
    }

    public int getStoppageGreaterThan() {
        return stoppageGreaterThan;
    }

    public double getAvgSpeed() {
        return avgSpeed;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public int getActualTrip() {
        return actualTrip;
    }

    public int getAllocatedTrip() {
        return allocatedTrip;
    }

    public double getActualTotalKm() {
        return actualTotalKm;
    }

    public double getAllocatedKm() {
        return allocatedKm;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public String getActualEndTime() {
        return actualEndTime;
    }

    public String getAllocatedEndTime() {
        return allocatedEndTime;
    }

    public String getActualStartTime() {
        return actualStartTime;
    }

    public String getAllocatedStartTime() {
        return allocatedStartTime;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getEmployeeName() {
        return employeeName;
    }
}
