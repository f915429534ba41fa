/*
 * Holds one row of parking_object_detail as a plain Serializable value: an object id, a name, two
 * flags, coordinates and an imei_no string. The second group of accessors only forward to the
 * first, so getLatitude and getLat read the same field, setVehicleNumber writes objectName and
 * setChecked writes parkingStatus.
 */
package com.taltator.flitrack.vts.roomdatabase.parkingdetail;

import java.io.Serializable;

public class ParkingObject implements Serializable {

    /**
     * Primary key of the table; ParkingObjectDaoImpl deletes and replaces rows by this value, so
     * inserting with an existing id overwrites that row.
     */
    private int objectId;

    private String objectName;

    /**
     * Stored as INTEGER 1 for true and 0 for false; any nonzero stored value reads back as true.
     */
    private boolean parkingStatus;

    private boolean violateStatus;

    private double lat;

    private double lon;

    private String imeiNo;

    public int getObjectId() {
        return objectId;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setParkingStatus(boolean parkingStatus) {
        this.parkingStatus = parkingStatus;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setImeiNo(String imeiNo) {
        this.imeiNo = imeiNo;
    }

    public void setViolateStatus(boolean violateStatus) {
        this.violateStatus = violateStatus;
    }

    public boolean isParkingStatus() {
        return parkingStatus;
    }

    public boolean isViolateStatus() {
        return violateStatus;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getImeiNo() {
        return imeiNo;
    }

    public double getLatitude() { return getLat(); }

    public double getLongitude() { return getLon(); }

    public void setLatitude(double lat) { setLat(lat); }

    public void setLongitude(double lon) { setLon(lon); }

    public void setVehicleNumber(String vehicleNumber) { setObjectName(vehicleNumber); }

    public void setChecked(boolean parkingStatus) { setParkingStatus(parkingStatus); }
}
