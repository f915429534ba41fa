/*
 * Builds a table view container that reads its styling from XML attributes once, at construction,
 * and then inflates lay_table_view as its child. The attributes cover the divider, cell and header
 * sizes, the background and text colours of each table part, and a fixed-header flag. Each value
 * is stored in a field and exposed unchanged through a getter, except that the float sizes are
 * cast to int. If reading the attributes throws, the stack trace is printed and the fields not yet
 * assigned keep 0 or false.
 */
package com.taltator.flitrack.vts.widgets.tableRecyclerView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.taltator.tracknsync.vts.R;

public class FixTableLayout extends FrameLayout{

    private int dividerHeight;
    private int dividerColor;
    private boolean fixedHeader;
    private float cellWidth;
    private float cellHeight;
    private float headerCellHeight;
    private int bottomHeaderBackgroundColor;
    private int bottomHeaderTextColor;
    private int cellBackgroundColor;
    private int cellTextColor;
    private int horizontalHeaderBackgroundColor;
    private int horizontalHeaderTextColor;
    private int verticalHeaderBackgroundColor;
    private int verticalHeaderTextColor;

    /**
     * Passes 0 as defStyleAttr, so no theme style attribute supplies defaults.
     */
    public FixTableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixTableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            // Indices below refer to attributes of the FixTableLayout styleable
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FixTableLayout);
            // getDimensionPixelOffset truncates to whole pixels; the fallback comes from the
            // divider_default_value dimen resource.
            this.dividerHeight = typedArray.getDimensionPixelOffset(7, context.getResources().getDimensionPixelOffset(R.dimen.divider_default_value));
            this.dividerColor = typedArray.getColor(6, Color.GRAY);
            this.fixedHeader = typedArray.getBoolean(11, false);
            // Defaults are given in dp and converted to pixels with the display density; for
            // example, 140dp at density 2.0 gives 280px.
            this.cellWidth = typedArray.getDimension(5,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, context.getResources().getDisplayMetrics()));
            this.cellHeight = typedArray.getDimension(3,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics()));
            this.headerCellHeight = typedArray.getDimension(8,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, context.getResources().getDisplayMetrics()));
            this.bottomHeaderBackgroundColor = typedArray.getColor(0, Color.WHITE);
            this.bottomHeaderTextColor = typedArray.getColor(1, Color.BLACK);
            this.cellBackgroundColor = typedArray.getColor(2, Color.WHITE);
            this.cellTextColor = typedArray.getColor(4, Color.BLACK);
            this.horizontalHeaderBackgroundColor = typedArray.getColor(9, Color.WHITE);
            this.horizontalHeaderTextColor = typedArray.getColor(10, Color.BLACK);
            this.verticalHeaderBackgroundColor = typedArray.getColor(12, Color.WHITE);
            this.verticalHeaderTextColor = typedArray.getColor(13, Color.BLACK);
            typedArray.recycle();
        } catch (Exception e) {
            // A colour left at 0 here is fully transparent, and the sizes stay 0px.
            e.printStackTrace();
        }

        // Inflating with a null root skips the layout root's own layout params, so addView gives
        // the child FrameLayout's default MATCH_PARENT params.
        addView(inflate(context, R.layout.lay_table_view, null));
    }

    /**
     * False unless the XML sets the flag.
     */
    public boolean isFixedHeader() {
        return fixedHeader;
    }

    public int getBottomHeaderBackgroundColor() {
        return bottomHeaderBackgroundColor;
    }

    public int getBottomHeaderTextColor() {
        return bottomHeaderTextColor;
    }

    public int getCellBackgroundColor() {
        return cellBackgroundColor;
    }

    /**
     * The cast truncates: 40dp at density 1.33 is 53.2px, which returns 53.
     */
    public int getCellHeight() {
        return (int) cellHeight;
    }

    public int getCellTextColor() {
        return cellTextColor;
    }

    public int getCellWidth() {
        return (int) cellWidth;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public int getDividerHeight() {
        return dividerHeight;
    }

    public int getHeaderCellHeight() {
        return (int) headerCellHeight;
    }

    public int getHorizontalHeaderBackgroundColor() {
        return horizontalHeaderBackgroundColor;
    }

    public int getHorizontalHeaderTextColor() {
        return horizontalHeaderTextColor;
    }

    public int getVerticalHeaderBackgroundColor() {
        return verticalHeaderBackgroundColor;
    }

    public int getVerticalHeaderTextColor() {
        return verticalHeaderTextColor;
    }
}
