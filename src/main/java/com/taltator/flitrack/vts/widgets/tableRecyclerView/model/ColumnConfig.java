/*
 * The title and width cannot change. The visibility flag starts true and no setter is declared
 * here. The one-argument constructor sets the width to 100.
 */
package com.taltator.flitrack.vts.widgets.tableRecyclerView.model;

/** One table column: its header title and its width in dp. */
public class ColumnConfig {
    private final String title;
    private final int width;
    private boolean visible = true;

    public ColumnConfig(String title) {
        this(title, 100);
    }

    public ColumnConfig(String title, int width) {
        this.title = title;
        this.width = width;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public boolean isVisible() {
        return visible;
    }
}
