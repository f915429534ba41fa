package com.taltator.flitrack.vts.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

/**
 * Custom implementation of the MarkerView.
 */
public class ChartMarkerView extends RelativeLayout implements com.github.mikephil.charting.components.IMarker {


    /**
     * Held weakly so the marker does not keep the chart alive. getChartView returns null once the
     * chart is collected.
     */
    private WeakReference<com.github.mikephil.charting.charts.Chart> chartRef;
    private View contentView;
    private int viewHeight;
    private Bitmap arrow = null;

    /**
     * the user-defined offset of the marker-view
     */
    private com.github.mikephil.charting.utils.MPPointF offset = new com.github.mikephil.charting.utils.MPPointF();

    private com.github.mikephil.charting.utils.MPPointF offsetCopy = new com.github.mikephil.charting.utils.MPPointF();

    /**
     * Constructor. Sets the layout resource that is used to create the contents
     * of the ChartMarkerView.
     *
     * @param layoutResource the layout resource to use for the ChartMarkerView
     */
    public ChartMarkerView(Context context, int layoutResource, Bitmap arrow) {
        super(context);
        this.arrow = arrow;
        setupLayoutResource(layoutResource);
    }


    /**
     * Returns a new bitmap; source is left unchanged. For angle 180 the result has the same width
     * and height as the source.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }


    private void setupLayoutResource(int layoutResource) {


        // Inflated with this view as the parent, so contentView is attached as a child. It is
        // measured once here, unbounded, to record viewHeight for placement.
        contentView = LayoutInflater.from(getContext()).inflate(layoutResource, ChartMarkerView.this);
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // measure the view at the specified size
        contentView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        viewHeight = contentView.getMeasuredHeight();
        contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
    }


    /**
     * Returns the necessary offset that needs to be applied to the marker
     * so that it's top-left corner never goes outside the view.
     */
    public com.github.mikephil.charting.utils.MPPointF getOffsetForPoint(float posX, float posY) {

        com.github.mikephil.charting.utils.MPPointF offset = getOffset();
        offsetCopy.x = offset.x;
        offsetCopy.y = offset.y;

        com.github.mikephil.charting.charts.Chart chart = getChartView();
        float width = getWidth();
        float height = getHeight();

        if (offsetCopy.x + posX < 0) {
            offsetCopy.x = -posX;
        } else if (chart != null && posX + width + offsetCopy.x > chart.getWidth()) {
            offsetCopy.x = chart.getWidth() - posX - width;
        }

        if (offsetCopy.y + posY < 0) {
            offsetCopy.y = -posY;
        } else if (chart != null && posY + height + offsetCopy.y > chart.getHeight()) {
            offsetCopy.y = chart.getHeight() - posY - height;
        }

        return offsetCopy;
    }


    @Override
    public void draw(Canvas canvas, float posX, float posY) {

        com.github.mikephil.charting.utils.MPPointF offset = getOffsetForPoint(posX, posY);

        // Saved and then restored to this count, so the translate does not leak into later chart
        // drawing.
        int saveId = canvas.save();

        float x = posX;
        float y;
        Bitmap rotatedBitmap;

        // draw the marker that is displayed when a value is clicked on the chart
        if (posY > viewHeight + arrow.getHeight()) { // enough room above the point: draw the marker above it, else flip the arrow and draw below
            canvas.drawBitmap(arrow, posX - (arrow.getWidth() / 2), posY - arrow.getHeight(), null);
            x = x + offset.x;
            y = posY + offset.y - arrow.getHeight();
        } else {
            // A rotated copy is allocated each time the marker is drawn below the point.
            rotatedBitmap = rotateBitmap(arrow, 180);
            canvas.drawBitmap(rotatedBitmap, posX - (rotatedBitmap.getWidth() / 2), posY, null);
            x = x + offset.x;
            y = posY - contentView.getY() + rotatedBitmap.getHeight();

        }

        canvas.translate(x, y);

        draw(canvas);

        canvas.restoreToCount(saveId);
    }

    /**
     * Re-measures and lays out the marker before it is drawn.
     */
    @Override
    public void refreshContent(com.github.mikephil.charting.data.Entry e, com.github.mikephil.charting.highlight.Highlight highlight) {

        // set the size for MeasureSpec so it does not use the widthsize and
        // heightsize, as this may cause troubles when calculating the pos.x/y.

        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    public com.github.mikephil.charting.charts.Chart getChartView() {
        return chartRef == null ? null : chartRef.get();
    }

    /**
     * Returns the offset specified for the ChartMarkerView.
     */
    public com.github.mikephil.charting.utils.MPPointF getOffset() {
        return offset;
    }

    /**
     * Passing null stores an empty reference, and getChartView then returns null.
     */
    public void setChartView(com.github.mikephil.charting.charts.Chart chart) {
        chartRef = new WeakReference<>(chart);
    }

    /**
     * A null offset is replaced by a new default offset, so getOffset never returns null.
     */
    public void setOffset(com.github.mikephil.charting.utils.MPPointF offset) {
        this.offset = offset;

        if (this.offset == null) {
            this.offset = new com.github.mikephil.charting.utils.MPPointF();
        }
    }
}
