/*
 * Pairs a name with a value, either read by Gson from the name and value keys or built directly in
 * code.
 */
package com.taltator.flitrack.vts.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NameValue {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("value")
    @Expose
    private String value;

    /**
     * Takes the value first and the name second, the reverse of the field order.
     */
    public NameValue(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
