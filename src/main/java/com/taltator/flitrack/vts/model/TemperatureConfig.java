/*
 * Holds a temperature setting as three strings read from upper-case JSON keys: the temperature,
 * its port and its unit.
 */
package com.taltator.flitrack.vts.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TemperatureConfig {
    @Expose
    @SerializedName("TEMPERATURE")
    private String temperature;
    @Expose
    @SerializedName("TEMPERATURE_PORT")
    private String temperaturePort;
    @Expose
    @SerializedName("UNIT")
    private String unit;

    /**
     * Unlike the report models, this one can also be built directly with all three values. The
     * values cannot change afterwards, since the class has no setters.
     */
    public TemperatureConfig(String temperature, String temperaturePort, String unit) {
        this.temperature = temperature;
        this.temperaturePort = temperaturePort;
        this.unit = unit;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getTemperaturePort() {
        return temperaturePort;
    }

    public String getUnit() {
        return unit;
    }
}
