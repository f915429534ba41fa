/*
 * Places the children evenly on a circle centred in the frame, and routes every child's click to
 * one listener.
 */
package com.taltator.flitrack.vts.widgets.circleMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Lays its child views out on a circle, the first at the top and the others clockwise, and reports
 * a click on a child by its index.
 */
public class CircleMenuView extends FrameLayout {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(CircleMenuView view, int index);
    }

    private OnMenuItemClickListener listener;

    public CircleMenuView(Context context) {
        super(context);
    }

    public CircleMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEventListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The index is looked up at click time rather than captured when the child is added, so it
        // stays correct if children are removed. A click with no listener set is dropped.
        child.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMenuItemClick(this, indexOfChild(v));
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        int cx = (right - left) / 2, cy = (bottom - top) / 2;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // The radius is worked out per child so that child stays inside the frame. In a
            // 400x300 frame, a 60x60 child gets min(170, 120) = 120.
            int radius = Math.min(cx - w / 2, cy - h / 2);
            // Subtracting π/2 puts index 0 at the top. With four children the angles are -90°, 0°,
            // 90° and 180°, which runs clockwise because screen y grows downward.
            double angle = 2 * Math.PI * i / count - Math.PI / 2;
            int x = cx + (int) (radius * Math.cos(angle)) - w / 2;
            int y = cy + (int) (radius * Math.sin(angle)) - h / 2;
            child.layout(x, y, x + w, y + h);
        }
    }
}
