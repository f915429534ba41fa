/*
 * Every method builds a two-layer LayerDrawable. The divider colour fills the bounds and the
 * background colour lies inset on top of it, so the methods differ only in which sides leave a
 * one-pixel divider strip. Only createLeftRightInsetDrawable shows the left edge, and
 * createZeroInsetDrawable shows no divider at all.
 */
package com.taltator.flitrack.vts.widgets.tableRecyclerView.widget;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/** Cell backgrounds: the background colour inset by one pixel on the named sides, where the divider colour shows. */
public class DrawableFactory {

    private static Drawable create(int dividerColor, int backgroundColor, int left, int top, int right, int bottom) {
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{new ColorDrawable(dividerColor), new ColorDrawable(backgroundColor)});
        // Layer 1 is the background. The insets are in pixels, so (0,1,1,1) leaves 1px of divider
        // showing on the top, right and bottom.
        drawable.setLayerInset(1, left, top, right, bottom);
        return drawable;
    }

    public static Drawable createTopRightBottomInsetDrawable(int dividerColor, int backgroundColor) {
        return create(dividerColor, backgroundColor, 0, 1, 1, 1);
    }

    public static Drawable createTopRightInsetDrawable(int dividerColor, int backgroundColor) {
        return create(dividerColor, backgroundColor, 0, 1, 1, 0);
    }

    public static Drawable createTopBottomInsetDrawable(int dividerColor, int backgroundColor) {
        return create(dividerColor, backgroundColor, 0, 1, 0, 1);
    }

    public static Drawable createTopInsetDrawable(int dividerColor, int backgroundColor) {
        return create(dividerColor, backgroundColor, 0, 1, 0, 0);
    }

    public static Drawable createLeftRightInsetDrawable(int dividerColor, int backgroundColor) {
        return create(dividerColor, backgroundColor, 1, 0, 1, 0);
    }

    public static Drawable createZeroInsetDrawable(int dividerColor, int backgroundColor) {
        return create(dividerColor, backgroundColor, 0, 0, 0, 0);
    }
}
