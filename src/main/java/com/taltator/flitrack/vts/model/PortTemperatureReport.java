/*
 * Gson-mapped temperature and distance summary for one object on one sensor port, keyed by object
 * and port rather than by date. createColumns returns eight localized headers and toRow returns
 * eight cells in the same order, with the object first and the port name last. The two methods
 * must be edited together so that each cell stays under its header.
 */
package com.taltator.flitrack.vts.model;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.model.ColumnConfig;
import com.taltator.tracknsync.vts.R;

import java.io.Serializable;
import java.util.ArrayList;

public class PortTemperatureReport implements Serializable {
    @Expose
    @SerializedName("temperature_unit")
    private String temperatureUnit;
    @Expose
    @SerializedName("port_id")
    private int portId;
    @Expose
    @SerializedName("port_name")
    private String portName;
    @Expose
    @SerializedName("end_location")
    private String endLocation;
    @Expose
    @SerializedName("start_location")
    private String startLocation;
    @Expose
    @SerializedName("distance_unit")
    private String distanceUnit;
    @Expose
    @SerializedName("distance")
    private double distance;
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
    @SerializedName("object_name")
    private String objectName;
    @Expose
    @SerializedName("object_id")
    private String objectId;

    /**
     * The average temperature, start location and end location headers pass 200 as a second
     * ColumnConfig argument, and the rest use the single-argument form. The order must match
     * toRow.
     */
    public static ArrayList<ColumnConfig> createColumns(Context context) {
        ArrayList<ColumnConfig> result = new ArrayList<>();
        result.add(new ColumnConfig(context.getString(R.string.master_report_object)));
        result.add(new ColumnConfig(context.getString(R.string.master_report_avg_temprature), 200));
        result.add(new ColumnConfig(context.getString(R.string.master_report_min_temprature)));
        result.add(new ColumnConfig(context.getString(R.string.master_report_max_temprature)));
        result.add(new ColumnConfig(context.getString(R.string.master_report_distance)));
        result.add(new ColumnConfig(context.getString(R.string.master_report_start_location), 200));
        result.add(new ColumnConfig(context.getString(R.string.master_report_end_location), 200));
        result.add(new ColumnConfig(context.getString(R.string.master_report_port)));
        return result;
    }

    public String getTemperatureUnit() {
        return temperatureUnit;
    }

    public int getPortId() {
        return portId;
    }

    public String getPortName() {
        return portName;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public double getDistance() {
        return distance;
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

    public String getObjectName() {
        return objectName;
    }

    public String getObjectId() {
        return objectId;
    }


    /**
     * Temperatures get the unit appended directly, so avgTemp 4.5 with unit "C" gives "4.5C".
     * Distance gets a space, so 30.0 and "km" give "30.0 km". A null unit makes concat throw
     * NullPointerException, while null names or locations are placed in the row as they are.
     */
    public String[] toRow() {
        return new String[]{
                getObjectName(),
                String.valueOf(getAvgTemp()).concat(getTemperatureUnit()),
                String.valueOf(getMinTemp()).concat(getTemperatureUnit()),
                String.valueOf(getMaxTemp()).concat(getTemperatureUnit()),
                String.valueOf(getDistance()).concat(" ").concat(getDistanceUnit()),
                getStartLocation(),
                getEndLocation(),
                getPortName()
        };
    }
}
