package com.taltator.flitrack.vts.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;

/**
 * One port of the live-tracking tooltip: the port's state icon above its name.
 */
public class TooltipPortView extends AppCompatTextView {

    public TooltipPortView(Context context) {
        super(context);
        // Centres the name under the icon.
        setGravity(Gravity.CENTER);
    }

    public void setPortState(String portName, Drawable stateIcon) {
        setText(portName);
        // The icon goes in the top slot at its own size; a null icon leaves the name alone.
        setCompoundDrawablesWithIntrinsicBounds(null, stateIcon, null, null);
    }
}
