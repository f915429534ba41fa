/*
 * Progress dialog the user cannot cancel, showing the please_wait text with custom_progress_bar as
 * its spinner; the two compared literals are equal, so the drawable is always set.
 */
package com.taltator.flitrack.vts.widgets;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.taltator.tracknsync.vts.R;

public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
        setCancelable(false);
        if ("com.taltator.tracknsync.vts".equals("com.taltator.tracknsync.vts")) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.custom_progress_bar);
            setIndeterminateDrawable(drawable);
        }
        setMessage(context.getString(R.string.please_wait));
    }
}
