/*
 * Holds one GPS device record as twenty strings set by a single constructor and read through
 * getters; nothing changes after construction. Ids are stored beside their display names (company,
 * location, model, vehicle), so a screen can show the name and send the id back. Every field is a
 * String, so default Java serialization covers the whole object when it is passed as an Intent
 * extra.
 */
package com.taltator.flitrack.vts.model;

import java.io.Serializable;

/**
 * One GPS device with its vehicle, company and ports, as listed in the device overview.
 * Serializable so the edit screen can get it as an Intent extra. The status flag is "true" for an
 * active device.
 */
public class GpsDeviceItem implements Serializable {
    private String deviceId;
    private String deviceName;
    private String companyId;
    private String company;
    private String locationId;
    private String location;
    private String deviceModel;
    private String deviceModelId;
    private String imeiNumber;
    private String vehicleId;
    private String vehicleNumber;
    private String vehicleName;
    private String simNumber;
    private String createdDate;
    private String activationDate;
    /**
     * Stored as text, not a boolean, so it is compared against the string "true".
     */
    private String statusFlag;
    private String totalPorts;
    private String portSpecification;
    private String expireDate;
    private String timeZone;

    /**
     * Twenty positional String parameters mean a misordered call still compiles. Company and
     * location come as id then name, but the model comes as name (deviceModel) then id
     * (deviceModelId).
     */
    public GpsDeviceItem(String deviceId, String deviceName, String companyId, String company, String locationId,
                         String location, String deviceModel, String deviceModelId, String imeiNumber,
                         String vehicleId, String vehicleNumber, String vehicleName, String simNumber,
                         String createdDate, String activationDate, String statusFlag, String totalPorts,
                         String portSpecification, String expireDate, String timeZone) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.companyId = companyId;
        this.company = company;
        this.locationId = locationId;
        this.location = location;
        this.deviceModel = deviceModel;
        this.deviceModelId = deviceModelId;
        this.imeiNumber = imeiNumber;
        this.vehicleId = vehicleId;
        this.vehicleNumber = vehicleNumber;
        this.vehicleName = vehicleName;
        this.simNumber = simNumber;
        this.createdDate = createdDate;
        this.activationDate = activationDate;
        this.statusFlag = statusFlag;
        this.totalPorts = totalPorts;
        this.portSpecification = portSpecification;
        this.expireDate = expireDate;
        this.timeZone = timeZone;
    }

    public String getCompany() {
        return company;
    }

    public String getLocation() {
        return location;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getImeiNumber() {
        return imeiNumber;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public String getSimNumber() {
        return simNumber;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getActivationDate() {
        return activationDate;
    }

    public String getStatusFlag() {
        return statusFlag;
    }

    public String getTotalPorts() {
        return totalPorts;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getDeviceModelId() {
        return deviceModelId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getPortSpecification() {
        return portSpecification;
    }

    public String getTimeZone() {
        return timeZone;
    }
}
