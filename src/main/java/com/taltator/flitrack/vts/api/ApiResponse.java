/*
 * Gson-mapped envelope of a server reply with a RESULT status, a typed DATA payload, message
 * fields keyed MSG and LNGMSG with LNGCODE, and title and button texts.
 */
package com.taltator.flitrack.vts.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {
    @SerializedName("MSG")
    @Expose
    public String message;

    @SerializedName("LNGCODE")
    public String language;

    @SerializedName("LNGMSG")
    public String alternateMessage;

    @SerializedName("title")
    public String title;

    @SerializedName("updatetext")
    public String updateButtonText;

    @SerializedName("exittext")
    public String blockButtonText;

    /**
     * Builds a reply with result FAIL and every other field null, so isSuccess returns false.
     */
    public static <T> ApiResponse<T> failure() {
        ApiResponse<T> response = new ApiResponse<>();
        response.setResult("FAIL");
        return response;
    }

    @SerializedName("RESULT")
    @Expose
    private String result;

    @SerializedName("DATA")
    @Expose
    private T data;

    public String getMessage() {
        return message;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public T getData() {
        return data;
    }

    public String getResult() {
        return result;
    }

    /**
     * Case-insensitive, so "success" also counts; result must be non-null here.
     */
    public boolean isSuccess() {
        return result.equalsIgnoreCase("SUCCESS");
    }

    public String getStatus() { return getResult(); }

    /**
     * Aliases of getResult and isSuccess.
     */
    public boolean isSuccessful() { return isSuccess(); }


}
