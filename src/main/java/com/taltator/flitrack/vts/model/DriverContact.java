/*
 * Holds a vehicle's driver contact as read by Gson: the vehicle number, one contact number, the
 * employee name and an employee image value, all kept as the raw strings sent and read back
 * through getters.
 */
package com.taltator.flitrack.vts.model;

import com.google.gson.annotations.SerializedName;

public class DriverContact {

    @SerializedName("vehicle_no")
    private String vehicleNo;
    @SerializedName("contact_no1")
    private String contactNo;
    @SerializedName("employee")
    private String employee;
    @SerializedName("image_of_employee")
    private String imageOfEmployee;

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getEmployee() {
        return employee;
    }

    public String getImageOfEmployee() {
        return imageOfEmployee;
    }
}
