/*
 * Immutable pairing of an integer id with a label string, both set once in the constructor.
 */
package com.taltator.flitrack.vts.model;

public class IdLabel {
    private int id;
    private String label;

    public IdLabel(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
