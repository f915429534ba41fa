/*
 * Gson-mapped stop row with the stop number, start and end time, stop duration and location, plus
 * the table layout used to show it. Unlike the temperature and route report models, it does not
 * implement Serializable. createColumns and toRow list the same five fields in the same order.
 */
package com.taltator.flitrack.vts.model;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.taltator.flitrack.vts.widgets.tableRecyclerView.model.ColumnConfig;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

public class StopRecord {
    @Expose
    @SerializedName("location")
    private String location;
    @Expose
    @SerializedName("end_time")
    private String endTime;
    @Expose
    @SerializedName("stop_duration")
    private String stopDuration;
    @Expose
    @SerializedName("start_time")
    private String startTime;
    @Expose
    @SerializedName("stop_no")
    private int stopNo;

    /**
     * Only the stop-number header passes a second ColumnConfig argument, 70; the other four use
     * the single-argument form.
     */
    public static ArrayList<ColumnConfig> createColumns(Context context) {
        ArrayList<ColumnConfig> result = new ArrayList<>();
        result.add(new ColumnConfig(context.getString(R.string.master_report_stop_no), 70));
        result.add(new ColumnConfig(context.getString(R.string.master_report_start_time)));
        result.add(new ColumnConfig(context.getString(R.string.master_report_stop_duration)));
        result.add(new ColumnConfig(context.getString(R.string.master_report_end_time)));
        result.add(new ColumnConfig(context.getString(R.string.master_report_location)));
        return result;
    }

    /**
     * The stop number is the only non-string field. String.valueOf turns 3 into "3", and a payload
     * without stop_no gives "0", because the int field keeps its default of zero.
     */
    public String[] toRow() {
        return new String[]{String.valueOf(getStopNo()), getStartTime(), getStopDuration(), getEndTime(), getLocation()};
    }

    public String getLocation() {
        return location;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStopDuration() {
        return stopDuration;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getStopNo() {
        return stopNo;
    }
}
