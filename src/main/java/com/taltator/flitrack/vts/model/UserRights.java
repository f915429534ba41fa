/*
 * Holds a user's rights level and date format as read by Gson, putting in defaults when either is
 * absent.
 */
package com.taltator.flitrack.vts.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserRights {

    @SerializedName("sUserLevelRights")
    @Expose
    private int userLevelRights;
    @SerializedName("sUserDateFormate")
    @Expose
    private String userDateFormat;

    public int getUserLevelRights() {
        // A zero or missing level becomes 5; getMenuRights and getReportRights both return this
        // same value.
        return userLevelRights == 0 ? 5 : userLevelRights;
    }

    public String getUserDateFormat() {
        return userDateFormat == null ? "dd-MM-yyyy" : userDateFormat;
    }

    public int getMenuRights() { return getUserLevelRights(); }

    public int getReportRights() { return getUserLevelRights(); }
}
