/*
 * Dialog showing the lay_progress layout in the given theme; BaseFragment creates one per attach
 * and shows or hides it from showProgress.
 */
package com.taltator.flitrack.vts.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.taltator.tracknsync.vts.R;

public class ProgressLayoutDialog extends android.support.v7.app.AppCompatDialog {

    private Context context;

    public ProgressLayoutDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        View dialogView = LayoutInflater.from(context).inflate(R.layout.lay_progress, null);
        setContentView(dialogView);
        ButterKnife.bind(this, dialogView);
        // Not cancelable, so back presses do not close it; only dismiss() does.
        setCancelable(false);
        // A transparent window background leaves only the layout's own content visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
