/*
 * Fills the detail fragment's RecyclerView field from its inflated layout and fails at once if the
 * id is missing or not a RecyclerView. The fragment calls unbind from onDestroyView.
 */
package com.taltator.flitrack.vts.reports.DigitalPort;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.tracknsync.vts.R;

/**
 * Binds the fragment's RecyclerView by id. unbind() clears the field and may be called only once.
 */
public class DigitalPortDetailFragment_ViewBinding implements Unbinder {
    private DigitalPortDetailFragment target;

    public DigitalPortDetailFragment_ViewBinding(DigitalPortDetailFragment target, View source) {
        this.target = target;

        target.rvDigitalPortDetail = Utils.findRequiredViewAsType(source, R.id.rv_digital_port_detail, "field 'rvDigitalPortDetail'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        DigitalPortDetailFragment target = this.target;
        // A null target means this binding was already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvDigitalPortDetail = null;
    }
}
