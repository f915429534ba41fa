/*
 * Binds a VHDrawer's icon and title fields to views found by id in a drawer row, and clears them
 * on unbind.
 */
package com.taltator.flitrack.vts.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

public class DrawerAdapter$VHDrawer_ViewBinding implements Unbinder {
    private DrawerAdapter.VHDrawer target;

    /**
     * A missing id or a view of another class throws at once, naming the field.
     */
    public DrawerAdapter$VHDrawer_ViewBinding(DrawerAdapter.VHDrawer target, View source) {
        this.target = target;

        target.imgDrawer = Utils.findRequiredViewAsType(source, R.id.imgDrawer, "field 'imgDrawer'", ImageView.class);
        target.tvDrawer = Utils.findRequiredViewAsType(source, R.id.txtDrawer, "field 'tvDrawer'", TextView.class);
    }

    @Override
    public void unbind() {
        // A second call finds target null and throws.
        DrawerAdapter.VHDrawer target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgDrawer = null;
        target.tvDrawer = null;
    }
}
