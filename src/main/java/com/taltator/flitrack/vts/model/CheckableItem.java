/*
 * Holds a title with a check flag that starts false; the title is fixed after construction, while
 * the flag can be changed through setChecked.
 */
package com.taltator.flitrack.vts.model;

public class CheckableItem {
    private String title;
    private Boolean checked;

    public CheckableItem(String title) {
        this.title = title;
        checked = false;
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }
}
