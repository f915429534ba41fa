/*
 * Looks up the four views of a digital port session row by id and stores them in the holder's
 * fields: the duration text, the status image, and the start and end text. It nulls those fields
 * again on unbind. A lookup that finds no view of the required type fails at construction, so the
 * layout must contain all four ids.
 */
package com.taltator.flitrack.vts.adapters;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

public class DigitalPortDetailAdapter$DigitalPortDetailHolder_ViewBinding implements Unbinder {
    private DigitalPortDetailAdapter.DigitalPortDetailHolder target;

    public DigitalPortDetailAdapter$DigitalPortDetailHolder_ViewBinding(DigitalPortDetailAdapter.DigitalPortDetailHolder target, View source) {
        this.target = target;

        target.tvPortDuration = Utils.findRequiredViewAsType(source, R.id.tv_port_duration, "field 'tvPortDuration'", AppCompatTextView.class);
        target.ivPortStatus = Utils.findRequiredViewAsType(source, R.id.iv_port_status, "field 'ivPortStatus'", AppCompatImageView.class);
        target.tvPortAlertStartLocation = Utils.findRequiredViewAsType(source, R.id.tv_port_alert_start_location, "field 'tvPortAlertStartLocation'", AppCompatTextView.class);
        target.tvPortAlertEndLocation = Utils.findRequiredViewAsType(source, R.id.tv_port_alert_end_location, "field 'tvPortAlertEndLocation'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        DigitalPortDetailAdapter.DigitalPortDetailHolder target = this.target;
        // Only the first unbind clears the fields; any later call throws because target is already
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvPortDuration = null;
        target.ivPortStatus = null;
        target.tvPortAlertStartLocation = null;
        target.tvPortAlertEndLocation = null;
    }
}
