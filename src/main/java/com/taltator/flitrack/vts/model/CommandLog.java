/*
 * Holds one entry of a command history as Gson reads it from JSON: the command text, a remark, the
 * user name, the time and the status, each kept as the raw string sent and only read back through
 * getters.
 */
package com.taltator.flitrack.vts.model;

import com.google.gson.annotations.SerializedName;

public class CommandLog {

    @SerializedName("command")
    private String command;
    @SerializedName("remark")
    private String remark;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("time")
    private String time;
    @SerializedName("status")
    private String status;

    public String getCommand() {
        return command;
    }

    public String getRemark() {
        return remark;
    }

    public String getUserName() {
        return userName;
    }

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }
}
