package com.taltator.flitrack.vts.model;

/**
 * One navigation drawer entry: its title and its icon resource.
 */
public class DrawerItem {
    private String title;
    private int iconResource;

    /**
     * Both values are fixed at construction. iconResource is an int resource id.
     */
    public DrawerItem(String title, int iconResource) {
        this.title = title;
        this.iconResource = iconResource;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResource() {
        return iconResource;
    }
}
