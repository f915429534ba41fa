/*
 * Built the same way as ProgressLayoutDialog: a dialog holding the lay_progress layout in the
 * given theme.
 */
package com.taltator.flitrack.vts.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.taltator.tracknsync.vts.R;

public class ProgressLayoutDialogAlt extends android.support.v7.app.AppCompatDialog {

    private Context context;

    public ProgressLayoutDialogAlt(Context context, int theme) {
        super(context, theme);
        this.context = context;
        View dialogView = LayoutInflater.from(context).inflate(R.layout.lay_progress, null);
        setContentView(dialogView);
        ButterKnife.bind(this,dialogView);
        // Not cancelable by back presses, so only dismiss() closes it.
        setCancelable(false);
        // A transparent window background so only the inflated layout shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

}
