/*
 * Supplies alert rows to a list view and narrows them by a text query. setItems stores one list as
 * both the full set (allItems) and the shown set (displayedItems). AlertFilter builds a new shown
 * list from allItems off the UI thread, and publishResults swaps it in; getView reads only
 * displayedItems. filterText is written by the filter and read by getView, which marks the first
 * match of that text in each row's vehicle number and location in bold red, so rows drawn after a
 * filter pass carry the latest query's highlight.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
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
import com.taltator.flitrack.vts.model.AlertItem;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;
import java.util.Locale;

public class AlertDataAdapter extends BaseAdapter implements Filterable {
    /**
     * A single bold span reused by highlightLocation for every row, whereas highlightVehicleNo
     * creates a fresh bold span on each call.
     */
    private final StyleSpan boldSpan;
    private Context context;
    private ArrayList<AlertItem> displayedItems, allItems;
    /**
     * Holder of the row most recently bound in getView; both highlight helpers write into it, so
     * they only make sense while getView is binding that same row.
     */
    private AlertViewHolder viewHolder;
    /**
     * Query from the latest filter pass, stored as typed; getView searches the row text for it to
     * place the highlight.
     */
    private String filterText = "";
    private AlertFilter filter;

    public AlertDataAdapter(Context context) {
        this.context = context;
        this.displayedItems = new ArrayList<>();
        this.allItems = new ArrayList<>();
        this.boldSpan = new StyleSpan(Typeface.BOLD);

    }

    /**
     * Colours the range [from, to) of the location text red and bold, then writes the styled text
     * back into the location view of the holder bound last.
     */
    private void highlightLocation(Spannable wordToSpan, int from, int to) {
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
        wordToSpan.setSpan(fcs, from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordToSpan.setSpan(boldSpan, from, to, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        viewHolder.location.setText(wordToSpan, TextView.BufferType.SPANNABLE);
    }

    private void highlightVehicleNo(Spannable wordtoSpan, int fromIndex, int toIndex) {
        StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
        wordtoSpan.setSpan(fcs, fromIndex, toIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpan.setSpan(boldStyle, fromIndex, toIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        viewHolder.vehicleNo.setText(wordtoSpan, TextView.BufferType.SPANNABLE);
    }

    /**
     * Empties both lists in place; between setItems and the first filter pass they are the same
     * object, so the list passed to setItems is emptied as well.
     */
    public void clear() {
        displayedItems.clear();
        allItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list by reference as both the full and the shown set, which drops any
     * earlier filter result until the filter runs again.
     */
    public void setItems(ArrayList<AlertItem> items) {
        this.displayedItems = items;
        this.allItems = items;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // Counts only the rows left by the latest filter pass, not allItems.
        return displayedItems.size();
    }

    @Override
    public Filter getFilter() {
        // Created on first request and then reused, so repeated calls share one filter instance.
        if (filter == null)
            filter = new AlertFilter();
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return displayedItems.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The id is simply the position, so a given alert gets a different id once filtering
        // changes its place in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its child views looked up once; the holder is stored in the
        // tag so recycled rows skip the lookups.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.lay_alertdata, parent, false);
            viewHolder = new AlertViewHolder();
            viewHolder.icon = convertView.findViewById(R.id.img_ignition);
            viewHolder.vehicleNo = convertView.findViewById(R.id.tv_VehicleNo);
            viewHolder.dateTime = convertView.findViewById(R.id.tv_AlertDateTime);
            viewHolder.alertType = convertView.findViewById(R.id.tv_AlertType);
            viewHolder.location = convertView.findViewById(R.id.tv_Location);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AlertViewHolder) convertView.getTag();
        }
        AlertItem item = displayedItems.get(position);

        viewHolder.vehicleNo.setText(item.getVehicleNo());
        viewHolder.dateTime.setText(item.getDateTime());
        // The alertType view is given the item's date and time joined by a tab, a hyphen and a
        // tab.
        viewHolder.alertType.setText(item.getDate() + "\t-\t" + item.getTime());
        viewHolder.location.setText(item.getLocation());
        viewHolder.icon.setImageDrawable(
                ContextCompat.getDrawable(context.getApplicationContext(), ReportIconProvider.getAlertIconResource(item.getAlertKey())));
        // A null vehicle number or location throws in this block; the exception is printed and the
        // row keeps the plain text set above.
        try {
            String vehicleNo = item.getVehicleNo().toLowerCase(Locale.ENGLISH);
            String location = item.getLocation().toLowerCase(Locale.ENGLISH);
            // Only the first occurrence is marked. Example: vehicle "ka01ab1234" with filterText
            // "ab" gives fromIndex 4 and toIndex 6.
            if ((vehicleNo.contains(filterText))) {
                int fromIndex = vehicleNo.indexOf(filterText);
                int toIndex = fromIndex + filterText.length();
                Spannable wordtoSpan = Spannable.Factory.getInstance().newSpannable(viewHolder.vehicleNo.getText());
                highlightVehicleNo(wordtoSpan, fromIndex, toIndex);

            }
            if ((location.contains(filterText))) {
                int fromIndex = location.indexOf(filterText);
                int toIndex = fromIndex + filterText.length();
                Spannable wordToSpan = Spannable.Factory.getInstance().newSpannable(viewHolder.location.getText());
                highlightLocation(wordToSpan, fromIndex, toIndex);

            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return convertView;

    }

    /**
     * performFiltering runs off the UI thread and builds a fresh match list; publishResults then
     * installs it on the UI thread.
     */
    private class AlertFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Saved before matching so that the getView calls triggered by publishResults
            // highlight the same query.
            filterText = constraint.toString();
            FilterResults results = new FilterResults();
            // An empty query yields allItems itself, which restores the full list.
            if (constraint.length() > 0) {
                String constraintString = constraint.toString().toLowerCase();
                int count = allItems.size();
                ArrayList<AlertItem> newList = new ArrayList<AlertItem>();
                for (int i = 0; i < count; i++) {
                    String vehicleNo = allItems.get(i).getVehicleNo();
                    String location = allItems.get(i).getLocation();
                    // A null field is skipped; an alert is kept if either field contains the query
                    // in any case, e.g. query "main" keeps an alert located at "Main Road"
                    // whatever its vehicle number.
                    if ((vehicleNo != null && vehicleNo.toLowerCase().contains(constraintString)) ||
                            (location != null && location.toLowerCase().contains(constraintString)))
                        newList.add(allItems.get(i));
                }
                results.count = newList.size();
                results.values = newList;
            } else {
                results.count = allItems.size();
                results.values = allItems;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            displayedItems = (ArrayList<AlertItem>) results.values;
            notifyDataSetChanged();
        }

    }

    /**
     * Caches the row's child views so getView can rebind a recycled row without calling
     * findViewById again.
     */
    static class AlertViewHolder {
        ImageView icon;
        TextView vehicleNo;
        TextView dateTime;
        TextView alertType;
        TextView location;
    }
}
