/*
 * Holds a tracked object's number and numeric id as read by Gson.
 */
package com.taltator.flitrack.vts.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrackedObject {

    @SerializedName("object_number")
    @Expose
    private String objectNumber;
    @SerializedName("object_id")
    @Expose
    private int objectId;

    public String getObjectNumber() {
        return objectNumber;
    }

    public int getObjectId() {
        return objectId;
    }

    /**
     * Returns the object number, since there is no separate name field.
     */
    public String getObjectName() { return getObjectNumber(); }
}
