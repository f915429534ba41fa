/*
 * Shows per-vehicle distances in a RecyclerView, sorted largest first, with a search over vehicle
 * numbers. setItems sorts the incoming list, shows it and appends it to allItems, the pool that
 * SummaryFilter searches. The filter stores the lowered query in searchText and publishes either
 * the matching subset or allItems itself into items. bindHolder reads items by position and marks
 * the first match of searchText in each vehicle number in red bold.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.ReportIconProvider;
import com.taltator.flitrack.vts.model.VehicleDistance;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class DistanceSummaryAdapter extends RecyclerView.Adapter implements Filterable {

    // Orders items by distance, largest first
    private static int compareByDescendingValue(VehicleDistance i1, VehicleDistance i2) {
        // Example: 5.0 against 3.0 returns -1, so the 5.0 km entry sorts first; equal distances
        // return 0 and keep their order because Collections.sort is stable.
        if (i1.getDistanceKm() > i2.getDistanceKm()) {
            return -1;
        } else if (i1.getDistanceKm() == i2.getDistanceKm()) {
            return 0;
        }
        return 1;

    }

    /**
     * Only the unit is resized. For value "12.5" and unit "km" the span covers indexes 4 to 6, the
     * "km", at the pixel size AppUtils.dpToPx returns for 10; the value keeps the view's own size.
     */
    private void setDistanceText(TextView txtDistance, String value, String unit) {

        Spannable spn = new SpannableString(value + unit);
        int size = AppUtils.dpToPx(context, 10);
        spn.setSpan(new AbsoluteSizeSpan(size), value.length(), spn.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtDistance.setText(spn);
    }

    static class KmsVHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_vehicle)
        ImageView imgVehicle;
        @BindView(R.id.tv_vehicle_no)
        TextView tvVehicleNo;
        @BindView(R.id.tv_distance)
        TextView tvDistance;

        public KmsVHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }
    }

    /**
     * items is what the list shows and allItems is the pool the filter searches; after an empty
     * query both name the same list.
     */
    private ArrayList<VehicleDistance> items;
    private ArrayList<VehicleDistance> allItems;
    private Context context;
    /**
     * Empty until the first filter run, and an empty string matches every number at index 0, so
     * the highlight range is then 0 to 0.
     */
    private String searchText = "";
    private ReportIconProvider statusIconHelper;


    public DistanceSummaryAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        allItems = new ArrayList<>();
        this.statusIconHelper = new ReportIconProvider(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((KmsVHolder) viewHolder, i);
    }

    public void bindHolder(KmsVHolder viewHolder, int i) {

        // The holder's current adapter position replaces the passed index before items is read.
        i = viewHolder.getAdapterPosition();

        VehicleDistance distance = items.get(i);
        String _vehno = distance.getVehicleNo().toLowerCase(Locale.ENGLISH);

        viewHolder.tvVehicleNo.setText(distance.getVehicleNo());
        // The icon is always looked up with the fixed state "running".
        viewHolder.imgVehicle.setImageDrawable(ContextCompat.getDrawable(context, statusIconHelper.getReportIconResource(distance.getVehicleType(), "running")));

        setDistanceText(viewHolder.tvDistance, distance.getDistanceValue(), distance.getDistanceUnit());

        // Highlight the part of the vehicle number that matches the search text
        if (_vehno.contains(searchText)) {
            // Example: "MH12AB" lowered to "mh12ab" with searchText "12" gives startPos 2 and
            // endPos 4, so "12" turns red and bold.
            int startPos = _vehno.indexOf(searchText);
            int endPos = startPos + searchText.length();


            Spannable spanText = Spannable.Factory.getInstance().newSpannable(viewHolder.tvVehicleNo.getText());
            StyleSpan bss = new StyleSpan(Typeface.BOLD);
            spanText.setSpan(new ForegroundColorSpan(Color.RED), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(bss, startPos, endPos, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            viewHolder.tvVehicleNo.setText(spanText, TextView.BufferType.SPANNABLE);
        }
    }

    public void setItems(final ArrayList<VehicleDistance> items) {

        // Sorts the caller's list in place, and that same list object becomes items, so later
        // changes to it are shared by both sides.
        Collections.sort(items, (i1, i2) -> {
            return compareByDescendingValue(i1, i2);
        });

        this.items = items;
        // allItems grows with every call until clearItems runs.
        this.allItems.addAll(items);
        notifyDataSetChanged();
    }

    public KmsVHolder createHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_distance_summary, viewGroup, false);
        return new KmsVHolder(view);
    }

    public void clearItems() {
        // items may be the caller's list or allItems itself, so clearing it can empty those too.
        items.clear();
        allItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // Each call makes a new filter, and all of them write the same searchText and items.
        return new SummaryFilter();
    }

    private class SummaryFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence query) {

            // performFiltering runs on Filter's worker thread, while bindHolder reads searchText
            // on the main thread.
            searchText = query.toString().toLowerCase();

            final FilterResults results = new FilterResults();
            if (query.length() > 0) {
                final String key = query.toString().toLowerCase();
                final int count = allItems.size();
                final ArrayList<VehicleDistance> filtered = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    if (allItems.get(i).getVehicleNo().toLowerCase().contains(key))
                        filtered.add(allItems.get(i));
                }
                results.count = filtered.size();
                results.values = filtered;
            } else {
                results.count = allItems.size();
                // An empty query restores the whole pool by handing over allItems itself, not a
                // copy.
                results.values = allItems;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence arg0, FilterResults arg1) {
            items = (ArrayList<VehicleDistance>) arg1.values;

            notifyDataSetChanged();

        }
    }
}
