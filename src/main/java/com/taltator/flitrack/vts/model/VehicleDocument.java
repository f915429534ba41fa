/*
 * Holds a vehicle's number and type together with its insurance, tax and one further document
 * value, as read by Gson from upper-case keys and kept as the raw strings sent.
 */
package com.taltator.flitrack.vts.model;

import com.google.gson.annotations.SerializedName;

public class VehicleDocument {
    @SerializedName("VEHICLENO")
    private String vehicleNo;
    @SerializedName("VEHICLETYPE")
    private String vehicleType;
    @SerializedName("INSURANCE")
    private String insurance;
    @SerializedName("CF")
    private String cf;
    @SerializedName("TAX")
    private String tax;

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getInsurance() {
        return insurance;
    }

    public String getCf() {
        return cf;
    }

    public String getTax() {
        return tax;
    }
}
