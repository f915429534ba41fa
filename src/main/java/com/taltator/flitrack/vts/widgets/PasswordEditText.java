package com.taltator.flitrack.vts.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/** The text field the form layouts declare; the screens switch its transformation themselves. */
public class PasswordEditText extends AppCompatEditText {

    /**
     * For views created in code.
     */
    public PasswordEditText(Context context) {
        super(context);
    }

    /**
     * For inflation from XML; the form layouts need this constructor.
     */
    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
