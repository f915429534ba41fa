package com.taltator.flitrack.vts.model;

import java.util.ArrayList;

/**
 * A port property of a device model (for example ignition) with the ports it may be allocated to.
 * A new device has no allocation yet: it is not selected and has no device port id.
 */
public class PortSpecification {
    private int modelPortSpecificationId;
    private String propertyName;
    private String propertyCategory;
    /**
     * The caller's list is kept, not copied, so later changes to it show here.
     */
    private ArrayList<IdLabel> ports;
    /**
     * No constructor sets this or selected, so both stay 0 and false until an allocation exists.
     */
    private int devicePortSpecificationId;
    /**
     * Empty rather than null, so it can be shown before a port is chosen.
     */
    private String selectedPortName = "";
    private boolean selected;

    public PortSpecification(int modelPortSpecificationId, String propertyName, String propertyCategory,
                             ArrayList<IdLabel> ports) {
        this.modelPortSpecificationId = modelPortSpecificationId;
        this.propertyName = propertyName;
        this.propertyCategory = propertyCategory;
        this.ports = ports;
    }

    public int getModelPortSpecificationId() {
        return modelPortSpecificationId;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getPropertyCategory() {
        return propertyCategory;
    }

    public ArrayList<IdLabel> getPorts() {
        return ports;
    }

    public int getDevicePortSpecificationId() {
        return devicePortSpecificationId;
    }

    public String getSelectedPortName() {
        return selectedPortName;
    }

    public boolean isSelected() {
        return selected;
    }
}
