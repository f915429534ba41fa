/*
 * Holds one RFID read as six text fields set once by the constructor and read back unchanged
 * through the getters; nothing is parsed or checked, so the date and time stay in whatever text
 * form the caller passes in.
 */
package com.taltator.flitrack.vts.model;

/**
 * One RFID read: which tag and weapon type, for which contractor and person, and when.
 */
public class RfIdRecord {
    private String vehicleId;
    private String rfId;
    private String weaponType;
    private String contractor;
    private String person;
    private String dateTime;

    /**
     * All six parameters are Strings, so a swapped argument compiles silently; keep the order
     * vehicle id, tag, weapon type, contractor, person, date and time.
     */
    public RfIdRecord(String vehicleId, String rfId, String weaponType, String contractor, String person,
                      String dateTime) {
        this.vehicleId = vehicleId;
        this.rfId = rfId;
        this.weaponType = weaponType;
        this.contractor = contractor;
        this.person = person;
        this.dateTime = dateTime;
    }

    public String getRfId() {
        return rfId;
    }

    public String getWeaponType() {
        return weaponType;
    }

    public String getContractor() {
        return contractor;
    }

    public String getPerson() {
        return person;
    }

    public String getDateTime() {
        return dateTime;
    }
}
