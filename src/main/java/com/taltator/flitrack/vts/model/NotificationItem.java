package com.taltator.flitrack.vts.model;

/**
 * One received notification; the timestamp is in milliseconds as text, or empty when unknown.
 */
public class NotificationItem {
    private String vehicleNo;
    private String alertType;
    private String comment;
    /**
     * Text, not a number: parse it before comparing, and treat empty as unknown rather than as
     * zero.
     */
    private String timestamp;

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getAlertType() {
        return alertType;
    }

    public String getComment() {
        return comment;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
