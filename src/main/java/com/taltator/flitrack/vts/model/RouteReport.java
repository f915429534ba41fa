/*
 * Gson-mapped summary of one route run for an employee and a vehicle: start and end points, actual
 * times, distance, average speed, stoppage count, and visited versus non-visited points.
 * createColumns supplies thirteen localized headers and toRow supplies thirteen cells, in matching
 * order. A field added to the table must be added to both methods at the same position.
 */
package com.taltator.flitrack.vts.model;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.model.ColumnConfig;
import com.taltator.tracknsync.vts.R;

import java.io.Serializable;
import java.util.ArrayList;

public class RouteReport implements Serializable {
    @Expose
    @SerializedName("speed_unit")
    private String speedUnit;
    @Expose
    @SerializedName("device")
    private String device;
    /**
     * Visited and non-visited points are held as strings and shown unchanged; nothing here counts
     * or parses them.
     */
    @Expose
    @SerializedName("non_visited_point")
    private String nonVisitedPoint;
    @Expose
    @SerializedName("visited_point")
    private String visitedPoint;
    @Expose
    @SerializedName("stoppage_count")
    private int stoppageCount;
    @Expose
    @SerializedName("avg_speed")
    private double avgSpeed;
    @Expose
    @SerializedName("actual_total_km")
    private double actualTotalKm;
    @Expose
    @SerializedName("end_point")
    private String endPoint;
    @Expose
    @SerializedName("start_point")
    private String startPoint;
    /**
     * The actual start and end times are kept as strings and placed in the row without parsing or
     * reformatting.
     */
    @Expose
    @SerializedName("actual_end_time")
    private String actualEndTime;
    @Expose
    @SerializedName("actual_start_time")
    private String actualStartTime;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("route_name")
    private String routeName;
    @Expose
    @SerializedName("employee_name")
    private String employeeName;
    /**
     * The detail start time, detail end time and vehicleId are reachable only through their
     * getters; none of them has a header or a cell.
     */
    @Expose
    @SerializedName("detail_start_time")
    private String detailStartTime;
    @Expose
    @SerializedName("detail_end_time")
    private String detailEndTime;
    @Expose
    @SerializedName("vehicle_id")
    private int vehicleId;

    /**
     * All thirteen headers use the single-argument ColumnConfig form. The other report models pass
     * a second argument for some of their columns.
     */
    public static ArrayList<ColumnConfig> createColumns(Context context) {
        ArrayList<ColumnConfig> result = new ArrayList<>();
        result.add(new ColumnConfig(context.getString(R.string.master_report_employee_name)));
        result.add(new ColumnConfig(context.getString(R.string.master_report_route_names)));
        result.add(new ColumnConfig(context.getString(R.string.master_report_status)));
        result.add(new ColumnConfig(context.getString(R.string.master_report_actual_start_time)));
        result.add(new ColumnConfig(context.getString(R.string.master_report_actual_end_time)));
        result.add(new ColumnConfig(context.getString(R.string.master_report_start_point)));
        result.add(new ColumnConfig(context.getString(R.string.master_report_end_point)));
        result.add(new ColumnConfig(context.getString(R.string.master_report_actual_total_km)));
        result.add(new ColumnConfig(context.getString(R.string.master_report_avg_speed)));
        result.add(new ColumnConfig(context.getString(R.string.master_report_stopage_count)));
        result.add(new ColumnConfig(context.getString(R.string.master_report_visited_point)));
        result.add(new ColumnConfig(context.getString(R.string.master_report_non_visited_point)));
        result.add(new ColumnConfig(context.getString(R.string.master_report_device)));
        return result;
    }

    /**
     * Cells follow the createColumns order: employee, route, status, the two actual times, start
     * and end point, distance, speed, stop count, visited, non-visited and device. Distance is
     * printed bare, so 42.0 becomes "42.0". Speed gets a space and its unit, so 35.5 with "km/h"
     * gives "35.5 km/h". A null speedUnit makes concat throw, and null strings elsewhere go into
     * the row unchanged.
     */
    public String[] toRow() {
        return new String[]{getEmployeeName(), getRouteName(), getStatus(),
                getActualStartTime(), getActualEndTime(), getStartPoint(),
                getEndPoint(), String.valueOf(getActualTotalKm()),
                String.valueOf(getAvgSpeed()).concat(" ").concat(getSpeedUnit()),
                String.valueOf(getStoppageCount()), getVisitedPoint(),
                getNonVisitedPoint(), getDevice()
        };
    }

    public String getSpeedUnit() {
        return speedUnit;
    }

    public String getDevice() {
        return device;
    }

    public String getNonVisitedPoint() {
        return nonVisitedPoint;
    }

    public String getVisitedPoint() {
        return visitedPoint;
    }

    public int getStoppageCount() {
        return stoppageCount;
    }

    public double getAvgSpeed() {
        return avgSpeed;
    }

    public double getActualTotalKm() {
        return actualTotalKm;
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

    public String getActualStartTime() {
        return actualStartTime;
    }

    public String getStatus() {
        return status;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public String getDetailStartTime() {
        return detailStartTime;
    }

    public String getDetailEndTime() {
        return detailEndTime;
    }
}
