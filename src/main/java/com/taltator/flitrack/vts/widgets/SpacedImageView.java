/*
 * Image view that gives itself wrap-content LinearLayout params with a 3 dp right margin, so views
 * placed side by side in a horizontal LinearLayout are spaced apart.
 */
package com.taltator.flitrack.vts.widgets;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taltator.flitrack.vts.extra.AppUtils;

public class SpacedImageView extends android.support.v7.widget.AppCompatImageView {

    public SpacedImageView(Context context) {
        super(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, AppUtils.dpToPx(context, 3), 0);
        setLayoutParams(lp);
    }
}
