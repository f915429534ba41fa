package com.taltator.flitrack.vts.api;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson-mapped dashboard reply whose DATA stays as raw JSON objects, plus a local forceRefresh flag
 * that failure() turns on.
 */
public class DashboardResponse {

    @SerializedName("RESULT")
    public String result;

    @SerializedName("DATA")
    public ArrayList<JsonObject> data;

    @SerializedName("LNGCODE")
    public String languageCode;


    @SerializedName("MSG")
    public String message;

    @SerializedName("LNGMSG")
    public String languageMessage;

    private boolean forceRefresh;


    /**
     * Result FAIL and forceRefresh true; data and message fields stay null.
     */
    public static DashboardResponse failure() {
        DashboardResponse response = new DashboardResponse();
        response.setResult("FAIL");
        response.setForceRefresh(true);
        return response;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    /**
     * Exact, case-sensitive match, unlike ApiResponse.isSuccess; a null result throws.
     */
    public boolean isSuccess() {
        return result.equals("SUCCESS");
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

}
