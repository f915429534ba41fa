/*
 * Holds one permission row for display: the name, description and status are set once by the
 * constructor and only read back through the getters, with no setters to change them later.
 */
package com.taltator.flitrack.vts.model;

/**
 * One app permission with its description; status 0 means granted.
 */
public class PermissionItem {
    private String name;
    private String description;
    private int permissionStatus;

    public PermissionItem(String name, String description, int permissionStatus) {
        this.name = name;
        this.description = description;
        this.permissionStatus = permissionStatus;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getPermissionStatus() {
        return permissionStatus;
    }
}
