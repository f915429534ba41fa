/*
 * Renders map marker bitmaps by inflating a small layout, filling it, and drawing it through
 * IconGenerator with the default bubble background removed. Vehicle markers get an icon chosen by
 * ReportIconProvider from the object and icon type, turned to the given heading, plus a text
 * label. Stoppage markers show a flag image for the words start, continue or end and the text
 * itself otherwise, and can be shrunk to a 20 dp box.
 */
package com.taltator.flitrack.vts.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.maps.android.ui.IconGenerator;
import com.taltator.tracknsync.vts.R;

public class MarkerIconFactory {

    private Context context;
    private ReportIconProvider iconProvider;

    public MarkerIconFactory(Context context) {
        this.context = context;
        this.iconProvider = new ReportIconProvider(context);
    }

    /**
     * The rotation is rounded to whole degrees before it is applied to the icon image.
     */
    public Bitmap createVehicleMarker(String objType, String iconType, String label, float rotation) {
        IconGenerator iconFactory = new IconGenerator(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent means the root's layout params are not applied;
        // IconGenerator measures the view itself.
        View markerView = inflater.inflate(R.layout.lay_marker, null);

        ImageView imgMarker = markerView.findViewById(R.id.img_marker);
        TextView tvLabel = markerView.findViewById(R.id.tv_label);

        // Get the appropriate icon resource
        int iconResId = iconProvider.getMapIconResource(objType, iconType);
        imgMarker.setImageResource(iconResId);

        // Set rotation for facing direction
        imgMarker.setRotation(Math.round(rotation));

        // Set label
        tvLabel.setText(label);

        iconFactory.setContentView(markerView);
        iconFactory.setBackground(null);
        return iconFactory.makeIcon(label);
    }

    public Bitmap createStoppageMarker(String speedInfo, boolean inKm) {
        IconGenerator iconFactory = new IconGenerator(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View markerView = inflater.inflate(R.layout.lay_stoppage_marker, null);

        TextView tvLabel = markerView.findViewById(R.id.tv_label);
        ImageView imgStoppage = markerView.findViewById(R.id.img_stoppage);

        // For flags (start, continue, end) use the icon, otherwise show the label
        switch (speedInfo.toLowerCase()) {
            case "start":
                imgStoppage.setImageResource(R.drawable.start_flag);
                break;
            case "continue":
                imgStoppage.setImageResource(R.drawable.continue_flag);
                break;
            case "end":
                imgStoppage.setImageResource(R.drawable.end_flag);
                break;
            // The image keeps whatever the layout gives it, and only the text changes.
            default:
                // Show the label as is
                tvLabel.setText(speedInfo);
                break;
        }

        iconFactory.setContentView(markerView);
        iconFactory.setBackground(null);

        // Scale small for stoppage markers
        if (inKm) {
            return scaleBitmap(iconFactory.makeIcon(), AppUtils.dpToPx(context, 20), AppUtils.dpToPx(context, 20));
        } else {
            return iconFactory.makeIcon();
        }
    }

    /**
     * Keeps the aspect ratio and fixes one side. With a square box as here, the width becomes
     * maxWidth and the height follows: a 60 by 30 bitmap in a 40 by 40 box gives ratio 2, so width
     * 40 and height 20. A zero limit returns the bitmap unchanged.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float ratio = (float) width / height;
            if (((float) maxWidth / maxHeight) > 1) {
                width = (int) (maxHeight * ratio);
                height = maxHeight;
            } else {
                height = (int) (maxWidth / ratio);
                width = maxWidth;
            }
            // The last argument turns on filtering for smoother scaled edges.
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }
}
