/*
 * A single flag, set through setLocked, gates touch interception, touch handling and the start of
 * nested scrolls. While the flag is set, all three return false and the sheet ignores drags; when
 * it is clear, each call goes to BottomSheetBehavior.
 */
package com.taltator.flitrack.vts.widgets;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A bottom sheet that cannot be dragged while locked. */
public class LockableBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    private boolean locked;

    public LockableBottomSheetBehavior() {
    }

    public LockableBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // The && short-circuits, so while locked the superclass never sees the event and its drag
        // tracking is not updated by it.
        return !locked && super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        return !locked && super.onTouchEvent(parent, child, event);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, V child, View directTargetChild, View target, int axes, int type) {
        return !locked && super.onStartNestedScroll(parent, child, directTargetChild, target, axes, type);
    }
}
