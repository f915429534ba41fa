/*
 * Gson model pairing a timezone name with an integer value; neither can change after parsing,
 * since the class has no setters.
 */
package com.taltator.flitrack.vts.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Timezone {
    @Expose
    @SerializedName("timezone_name")
    private String timezoneName;
    @Expose
    @SerializedName("timezone_value")
    private int timezoneValue;

    public String getTimezoneName() {
        return timezoneName;
    }

    public int getTimezoneValue() {
        return timezoneValue;
    }
}
