/*
 * Binds DigitalPortListView's row fields to views of the matching declared type, searching under
 * the view passed in. The row passes itself, having already inflated its layout as its own child.
 * A missing id or a view of another type fails during construction with a message that names the
 * field.
 */
package com.taltator.flitrack.vts.reports.DigitalPort;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

/**
 * Stores the row's seven views in its fields. unbind() nulls them and throws if called a second time.
 */
public class DigitalPortListView_ViewBinding implements Unbinder {
    private DigitalPortListView target;

    /**
     * Each field is typed to match its layout view, with AppCompatTextView for the port name and
     * ImageView for the two images.
     */
    public DigitalPortListView_ViewBinding(DigitalPortListView target, View source) {
        this.target = target;

        target.tvPortName = Utils.findRequiredViewAsType(source, R.id.tv_port_name, "field 'tvPortName'", AppCompatTextView.class);
        target.imgArrow = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'imgArrow'", ImageView.class);
        target.tvOpen = Utils.findRequiredViewAsType(source, R.id.tv_open, "field 'tvOpen'", TextView.class);
        target.tvClose = Utils.findRequiredViewAsType(source, R.id.tv_close, "field 'tvClose'", TextView.class);
        target.tvOpenDuration = Utils.findRequiredViewAsType(source, R.id.tv_open_duration, "field 'tvOpenDuration'", TextView.class);
        target.tvCloseDuration = Utils.findRequiredViewAsType(source, R.id.tv_close_duration, "field 'tvCloseDuration'", TextView.class);
        target.ivPort = Utils.findRequiredViewAsType(source, R.id.iv_port, "field 'ivPort'", ImageView.class);
    }

    @Override
    public void unbind() {
        DigitalPortListView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is released before the fields are cleared, so a repeated call fails before
        // touching any field.
        this.target = null;

        target.tvPortName = null;
        target.imgArrow = null;
        target.tvOpen = null;
        target.tvClose = null;
        target.tvOpenDuration = null;
        target.tvCloseDuration = null;
        target.ivPort = null;
    }
}
