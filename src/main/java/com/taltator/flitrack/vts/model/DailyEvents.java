/*
 * Holds one day of session events as read by Gson: a date string and a list of Session entries,
 * each with start and end times and places, a duration and an open flag. Every value comes
 * straight from the JSON key named in its annotation and is only read back through getters.
 */
package com.taltator.flitrack.vts.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DailyEvents {
    @SerializedName("events")
    @Expose
    private ArrayList<Session> events;
    @SerializedName("DATE")
    @Expose
    private String date;

    public ArrayList<Session> getEvents() {
        return events;
    }

    public String getDate() {
        return date;
    }

    /**
     * Static, so Gson can build a Session without an enclosing DailyEvents instance.
     */
    public static class Session {
        /**
         * A missing is_open key leaves open at false.
         */
        @SerializedName("is_open")
        @Expose
        private boolean open;
        @SerializedName("duration")
        @Expose
        private String duration;
        @SerializedName("end_location")
        @Expose
        private String endLocation;
        @SerializedName("end_time")
        @Expose
        private String endTime;
        @SerializedName("start_location")
        @Expose
        private String startLocation;
        @SerializedName("start_time")
        @Expose
        private String startTime;

        public boolean isOpen() {
            return open;
        }

        public String getDuration() {
            return duration;
        }

        public String getEndLocation() {
            return endLocation;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getStartLocation() {
            return startLocation;
        }

        public String getStartTime() {
            return startTime;
        }
    }
}
