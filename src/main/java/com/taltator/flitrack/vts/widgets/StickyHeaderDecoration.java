/*
 * RecyclerView decoration that reserves headerOffset pixels above each section-header item and
 * draws one reused header view over the list. A SectionCallback says which positions start a
 * section and names each position's section; getItemOffsets uses the first, onDrawOver both. The
 * header is inflated and measured on the first draw, then retitled and drawn above each visible
 * child that begins a new section.
 */
package com.taltator.flitrack.vts.widgets;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltator.tracknsync.vts.R;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private final int headerOffset;
    /**
     * When true the header is clamped to the top edge, so the section at the top stays labeled
     * while its first item scrolls away.
     */
    private final boolean floating;
    /**
     * Positions passed to the callback come from parent.getChildAdapterPosition(view) and are not
     * checked here; the callback must handle every position it receives.
     */
    private final SectionCallback callback;
    private View headerView;
    private AppCompatTextView headerText;
    private int headerLayoutId;

    public interface SectionCallback {

        boolean isSectionHeader(int position);

        CharSequence getSectionName(int position);
    }

    public StickyHeaderDecoration(int headerOffset, boolean floating, SectionCallback callback) {
        this.headerOffset = headerOffset;
        this.floating = floating;
        this.callback = callback;
        headerLayoutId = R.layout.lay_sticky_header_trip_detail;
    }

    private void drawHeader(Canvas c, View child, View headerView) {
        c.save();
        if (floating)
            c.translate(0, Math.max(0, child.getTop() - headerView.getHeight()));
        else
            c.translate(0, child.getTop() - headerView.getHeight());
        headerView.draw(c);
        c.restore();
    }

    private void layoutHeader(View headerView, ViewGroup parent) {

        // The header gets the parent width less its horizontal padding, while the unspecified
        // height lets it take the height its layout params ask for.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(), headerView.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(), headerView.getLayoutParams().height);
        headerView.measure(childWidth, childHeight);
        // Laid out at the origin; drawHeader moves it into place with a canvas translation.
        headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);
        if (callback.isSectionHeader(pos)) {
            outRect.top = headerOffset;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Measured once at the parent's size at that moment; later text changes do not re-measure
        // it.
        if (headerView == null) {
            headerView = LayoutInflater.from(parent.getContext()).inflate(headerLayoutId, parent, false);
            headerText = (AppCompatTextView) headerView.findViewById(R.id.list_item_section_text);
            layoutHeader(headerView, parent);
        }
        CharSequence previousSectionName = "";
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            CharSequence sectionName = callback.getSectionName(position);
            headerText.setText(sectionName);
            // Names are compared with equals on the returned CharSequence objects, so consecutive
            // children share one header only when the callback returns equal objects, such as
            // Strings.
            if (!previousSectionName.equals(sectionName) || callback.isSectionHeader(position)) {
                drawHeader(c, child, headerView);
                previousSectionName = sectionName;
            }
        }
    }

}
