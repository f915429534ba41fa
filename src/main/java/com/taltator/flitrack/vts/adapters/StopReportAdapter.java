/*
 * Shows a searchable stop report with one row per StopReportItem: company, vehicle, distance,
 * running, idle, stop, speed, alert and total-stop values, and an icon. setItems loads the data,
 * and applyFilter narrows the visible rows to those whose vehicle or company contains the query,
 * ignoring case. getView fills a recycled or freshly inflated row, then paints the matched part of
 * the vehicle and company red and bold. getView stores the current row's holder in a field that
 * the two highlight helpers write through, so they only work when called from getView after that
 * field is set.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.flitrack.vts.extra.ReportIconProvider;
import com.taltator.flitrack.vts.model.StopReportItem;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;
import java.util.Locale;

public class StopReportAdapter extends BaseAdapter {

    /**
     * Rows actually shown; getCount, getItem and getView all index this list, never allItems.
     */
    ArrayList<StopReportItem> filteredItems;
    /**
     * Master list that applyFilter searches; it only grows through setItems and only empties
     * through clear.
     */
    ArrayList<StopReportItem> allItems;
    Context context;
    private ReportIconProvider imageLoader;

    private Spannable highlightText;
    private int matchEnd;
    private int matchStart;
    private StopReportHolder holder;
    /**
     * Last query as passed to applyFilter, kept in its original case. getView compares it against
     * lowercased text, so a query with upper-case letters still filters rows but highlights
     * nothing.
     */
    String filter = "";


    /**
     * Sets a red colour span and a bold span over matchStart up to matchEnd of the copied text,
     * then pushes the result into the vehicle view of the row held in the holder field.
     */
    private void highlightVehicle(Spannable highlightText, int matchStart, int matchEnd) {
        StyleSpan boldSpan;
        boldSpan = new StyleSpan(Typeface.BOLD);
        highlightText.setSpan(new ForegroundColorSpan(Color.RED), matchStart, matchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        highlightText.setSpan(boldSpan, matchStart, matchEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        holder.vehicle.setText(highlightText, TextView.BufferType.SPANNABLE);
    }

    private void highlightCompany(Spannable highlightText, int matchStart, int matchEnd) {
        StyleSpan boldSpan;
        boldSpan = new StyleSpan(Typeface.BOLD);
        highlightText.setSpan(new ForegroundColorSpan(Color.RED), matchStart, matchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        highlightText.setSpan(boldSpan, matchStart, matchEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        holder.company.setText(highlightText, TextView.BufferType.SPANNABLE);
    }

    public StopReportAdapter(Context context) {
        this.context = context;
        allItems = new ArrayList<>();
        filteredItems = new ArrayList<>();
        imageLoader = new ReportIconProvider(context);
    }

    public void clear() {
        this.filteredItems.clear();
        this.allItems.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Rebuilds filteredItems in place from allItems, keeping allItems' order, and an empty query
     * restores every item. For example, the query "KA" is lowercased to "ka" and keeps items whose
     * vehicle or company contains "ka" in any case. After setItems, filteredItems is the caller's
     * list, so this clear and refill act on that list.
     */
    public void applyFilter(String query) {
        filter=query;
        query = query.toLowerCase(Locale.ENGLISH);
        filteredItems.clear();
        if (query.length() == 0) {
            filteredItems.addAll(allItems);
        } else {
            for (StopReportItem item : allItems) {
                if (item.getVehicle().toLowerCase(Locale.ENGLISH).contains(query) || item.getCompany().toLowerCase(Locale.ENGLISH).contains(query)) {
                    filteredItems.add(item);
                }
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * The given list becomes filteredItems itself, while its items are appended to allItems.
     * Without a clear() first, a second call leaves the earlier items in allItems, where a later
     * applyFilter will find them.
     */
    public void setItems(ArrayList<StopReportItem> stopReportList) {
        this.filteredItems = stopReportList;
        this.allItems.addAll(stopReportList);
        this.notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The children are inflated and cached only when no recycled row is passed in; either way,
        // the holder field is reassigned on every call.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.lay_stopreport, parent, false);
            holder = new StopReportHolder();
            holder.company = (TextView) convertView.findViewById(R.id.tv_company);
            holder.vehicle = (TextView) convertView.findViewById(R.id.tv_vehicle);
            holder.distance = (TextView) convertView.findViewById(R.id.tv_distanceValue);
            holder.running = (TextView) convertView.findViewById(R.id.tv_runningValue);
            holder.idle = (TextView) convertView.findViewById(R.id.tv_idleValue);
            holder.stop = (TextView) convertView.findViewById(R.id.tv_stopValue);
            holder.inactive = (TextView) convertView.findViewById(R.id.tv_inactiveValue);
            holder.average = (TextView) convertView.findViewById(R.id.tv_avgValue);
            holder.max = (TextView) convertView.findViewById(R.id.tv_maxValue);
            holder.alert = (TextView) convertView.findViewById(R.id.tv_alertValue);
            holder.totalStop = (TextView) convertView.findViewById(R.id.tv_total_stop);
            holder.image = (ImageView) convertView.findViewById(R.id.imgVehicle);
            convertView.setTag(holder);
        } else {
            holder = (StopReportHolder) convertView.getTag();
        }
        holder.company.setText(filteredItems.get(position).getCompany());
        holder.vehicle.setText(filteredItems.get(position).getVehicle());
        holder.distance.setText(filteredItems.get(position).getDistance());
        holder.running.setText(filteredItems.get(position).getRunning());
        holder.idle.setText(filteredItems.get(position).getIdle());
        holder.stop.setText(filteredItems.get(position).getStop());
        holder.average.setText(filteredItems.get(position).getAverage());
        holder.max.setText(filteredItems.get(position).getMax());
        holder.alert.setText(filteredItems.get(position).getAlert());
        holder.totalStop.setText(filteredItems.get(position).getTotalStop());


        // These lowercased copies are used only to locate the query; the span offsets they give
        // are applied to the text already set in the views.
        String vehicle = filteredItems.get(position).getVehicle().toLowerCase(Locale.ENGLISH);
        String company = filteredItems.get(position).getCompany().toLowerCase(Locale.ENGLISH);

        // With filter "ab" and vehicle "XXAB12", indexOf gives 2 and matchEnd 4, so characters 2
        // and 3 are highlighted. An empty filter is contained in every string and gives a
        // zero-length span at 0. Exceptions here are printed and ignored, so the icon below is
        // still set.
        try {
            if (vehicle.contains(filter)) {
                matchStart = vehicle.indexOf(filter);
                matchEnd = matchStart + filter.length();
                highlightText = Spannable.Factory.getInstance().newSpannable(holder.vehicle.getText());
                highlightVehicle(highlightText, matchStart, matchEnd);

            }
            if (company.contains(filter)) {
                matchStart = company.indexOf(filter);
                matchEnd = matchStart + filter.length();
                highlightText = Spannable.Factory.getInstance().newSpannable(holder.company.getText());
                highlightCompany(highlightText, matchStart, matchEnd);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        // The icon resource id comes from ReportIconProvider, using the item's image value and the
        // "stop" state.
        holder.image.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), imageLoader.getReportIconResource(filteredItems.get(position).getImage(), "stop")));
        return convertView;
    }

    static class StopReportHolder {
        TextView company;
        TextView vehicle;
        TextView distance;
        TextView running;
        TextView idle;
        TextView stop;
        TextView inactive;
        TextView average;
        TextView max;
        TextView alert;
        TextView totalStop;
        ImageView image;
    }
}
