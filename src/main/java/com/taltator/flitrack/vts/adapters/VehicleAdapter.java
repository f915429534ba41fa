/*
 * Shows daily travel records in one of two row layouts, chosen by vehicleMode when the adapter is
 * constructed. The compact layout has a vehicle number and an icon; the detailed layout adds
 * company, location, time, distance, average speed, and ignition and vehicle icons. setItems
 * stores one list as both items, which the view methods read, and filteredItems, which
 * VehicleFilter searches by vehicle number. publishResults swaps the matches into items. The
 * lowercased query is kept in filterText so compact rows can mark its first match in bold red.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.flitrack.vts.extra.ReportIconProvider;
import com.taltator.flitrack.vts.model.DailyTravel;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;
import java.util.Locale;

public class VehicleAdapter extends BaseAdapter implements Filterable {
    /**
     * Maps icon keys and port statuses to drawable resource ids for both row layouts.
     */
    private ReportIconProvider iconResolver;
    /**
     * Fixed for the adapter's life, so every recycled convertView comes from the same layout and
     * the holder cast in getView matches its tag.
     */
    private boolean vehicleMode;
    private Context context;
    private ArrayList<DailyTravel> items;
    private ArrayList<DailyTravel> filteredItems;
    private String filterText = "";
    /**
     * Scratch state for the highlight of the compact row being bound; overwritten on every such
     * bind.
     */
    private int highlightStart;
    private int highlightEnd;
    private Spannable highlightedText;

    public VehicleAdapter(Context context, boolean vehicleMode) {
        this.vehicleMode = vehicleMode;
        this.context = context;
        this.items = new ArrayList<>();
        this.filteredItems = new ArrayList<>();
        this.iconResolver = new ReportIconProvider(context);

    }

    /**
     * Applies red and a fresh bold span over [fromIndex, toIndex) and writes the spannable into
     * the given view.
     */
    private void highlight(Spannable wordtoSpan, int fromIndex, int toIndex, TextView view) {

        StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
        wordtoSpan.setSpan(fcs, fromIndex, toIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpan.setSpan(boldStyle, fromIndex, toIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        view.setText(wordtoSpan, TextView.BufferType.SPANNABLE);

    }

    /**
     * Resets the query and empties the shown list in place; if no filter pass has run since
     * setItems, items and filteredItems are the same object, so the source is emptied too.
     */
    public void clear() {
        this.filterText = "";
        this.items.clear();
        notifyDataSetChanged();

    }

    /**
     * Stores the caller's list by reference as both the shown list and the filter's source.
     */
    public void setItems(ArrayList<DailyTravel> items) {
        this.items = items;
        this.filteredItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Filter getFilter() {
        // A new VehicleFilter is created on every call.
        return new VehicleFilter();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while binding is printed and convertView is returned as it stands.
        try {
            if (vehicleMode) {
                VehicleViewHolder viewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.lay_vehicle, parent, false);
                    viewHolder = new VehicleViewHolder();
                    viewHolder.vehicleNo = (TextView) convertView
                            .findViewById(R.id.tv_vehicle_no);
                    viewHolder.icon = (ImageView) convertView.
                            findViewById(R.id.img_vehicle);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (VehicleViewHolder) convertView.getTag();
                }
                DailyTravel item = this.items.get(position);
                viewHolder.vehicleNo.setText(item.getVehicleNo());
                viewHolder.icon.setImageResource(
                        iconResolver.getReportIconResource(item.getIconKey(), "running"));
                // The number is lowercased to match filterText, which the filter has already
                // lowercased. Example: "MH12AB" with filterText "12" marks indexes 2 to 4.
                String vehicleNo = item.getVehicleNo().toLowerCase(Locale.ENGLISH);
                if (vehicleNo.contains(filterText)) {
                    highlightStart = vehicleNo.indexOf(filterText);
                    highlightEnd = highlightStart + filterText.length();
                    highlightedText = Spannable.Factory.getInstance().newSpannable(viewHolder.vehicleNo.getText());
                    highlight(highlightedText, highlightStart, highlightEnd, viewHolder.vehicleNo);
                }

            } else {
                TravelViewHolder viewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.lay_travel_daily, parent, false);
                    viewHolder = new TravelViewHolder();
                    viewHolder.companyName = (TextView) convertView
                            .findViewById(R.id.tv_company_name);
                    viewHolder.location = (TextView) convertView.
                            findViewById(R.id.tv_location);
                    viewHolder.dateTime = (TextView) convertView.
                            findViewById(R.id.tv_date_time);
                    viewHolder.distance = (TextView) convertView.
                            findViewById(R.id.tv_distance);
                    viewHolder.avgSpeed = (TextView) convertView.
                            findViewById(R.id.tv_avg_speed);
                    viewHolder.ignitionIcon = (ImageView) convertView.
                            findViewById(R.id.img_ignition);
                    viewHolder.vehicleIcon = (ImageView) convertView.
                            findViewById(R.id.img_vehicle);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (TravelViewHolder) convertView.getTag();
                }
                DailyTravel item = this.items.get(position);
                viewHolder.companyName.setText(item.getCompanyName());
                viewHolder.location.setText(item.getLocation());
                viewHolder.dateTime.setText(item.getDateTime());
                viewHolder.distance.setText(item.getDistance());
                viewHolder.avgSpeed.setText(item.getAvgSpeed());
                // The ignition icon is looked up by port name "IGNITION" and the item's ignition
                // status.
                viewHolder.ignitionIcon.setImageResource(
                        iconResolver.getPortIconResource("IGNITION", item.getIgnitionStatus())
                );

                viewHolder.vehicleIcon.setImageResource(
                        iconResolver.getReportIconResource(item.getIconKey(), "running"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return convertView;
    }


    private class VehicleFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lowercased here once; getView relies on this when it searches the lowercased vehicle
            // number.
            filterText = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            // An empty query returns the source list itself, bringing every row back.
            if (constraint.length() > 0) {
                int count = filteredItems.size();
                ArrayList<DailyTravel> newList = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    // Keeps records whose vehicle number contains the query in any case.
                    if (filteredItems.get(i).getVehicleNo().toLowerCase().contains(filterText))
                        newList.add(filteredItems.get(i));
                }
                results.count = newList.size();
                results.values = newList;
            } else {
                results.count = filteredItems.size();
                results.values = filteredItems;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; getCount, getItem and getView now read the match list.
            items = (ArrayList<DailyTravel>) results.values;

            notifyDataSetChanged();

        }
    }

    /**
     * Child views of the compact vehicle-number row.
     */
    private class VehicleViewHolder {
        TextView vehicleNo;
        ImageView icon;
    }

    /**
     * Child views of the detailed travel row.
     */
    private class TravelViewHolder {
        TextView companyName;
        TextView location;
        TextView dateTime;
        TextView distance;
        TextView avgSpeed;
        ImageView ignitionIcon;
        ImageView vehicleIcon;
    }


}
