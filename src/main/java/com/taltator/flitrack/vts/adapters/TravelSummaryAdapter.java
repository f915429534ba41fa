/*
 * Shows a searchable daily summary per vehicle from VehicleDailySummary items: vehicle number,
 * company, running distance with a unit taken from the speed unit, times, speeds, alerts and a
 * vehicle-type icon. setItems loads data into a master list, and applyFilter rebuilds the visible
 * list with vehicle-number matches first and company-only matches after them. getView binds a row
 * and highlights where the stored query occurs in the vehicle number and company. The holder for
 * the row being bound is kept in a field that the highlight helpers write through, so they depend
 * on getView having set it first.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.flitrack.vts.extra.ReportIconProvider;
import com.taltator.flitrack.vts.model.VehicleDailySummary;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;
import java.util.Locale;

public class TravelSummaryAdapter extends BaseAdapter {

    private Context context;
    /**
     * filteredItems backs getCount, getItem and getView. allItems is the master list searched by
     * applyFilter; it is only grown by setItems and emptied by clear.
     */
    private ArrayList<VehicleDailySummary> filteredItems, allItems;
    private ReportIconProvider imageLoader;
    private TravelSummaryHolder holder;
    private Spannable highlightText;
    private int matchEnd;
    private int matchStart;

    /**
     * Query as given to applyFilter, not lowercased, and compared in getView against lowercased
     * vehicle and company text.
     */
    private String filter = "";


    private void highlightVehicle(Spannable highlightText, int matchStart, int matchEnd) {
        StyleSpan boldSpan;
        boldSpan = new StyleSpan(Typeface.BOLD);
        highlightText.setSpan(new ForegroundColorSpan(Color.RED), matchStart, matchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        highlightText.setSpan(boldSpan, matchStart, matchEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        holder.vehicle.setText(highlightText, TextView.BufferType.SPANNABLE);
    }

    /**
     * Uses the same span steps as highlightVehicle but for the company view, and also logs the
     * end, start and text on each call.
     */
    private void highlightCompany(Spannable highlightText, int matchStart, int matchEnd) {
        StyleSpan boldSpan;
        boldSpan = new StyleSpan(Typeface.BOLD);
        Log.e("error data cTemp", matchEnd + "\tstart pos=" + matchStart + "\tsearch=" + highlightText);
        highlightText.setSpan(new ForegroundColorSpan(Color.RED), matchStart, matchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        highlightText.setSpan(boldSpan, matchStart, matchEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        holder.company.setText(highlightText, TextView.BufferType.SPANNABLE);
    }

    public TravelSummaryAdapter(Context context) {
        this.context = context;
        this.filteredItems = new ArrayList<>();
        allItems = new ArrayList<>();
        imageLoader = new ReportIconProvider(context);
    }

    public void clear() {
        this.filteredItems.clear();
        this.allItems.clear();
        this.notifyDataSetChanged();
    }


    /**
     * Rebuilds filteredItems in place, and an empty query copies every item back. Take query "ab"
     * with items A (vehicle "AB1"), B (vehicle "XY9", company "Lab") and C (vehicle "ab2", company
     * "Abc"). The first pass takes A and C by vehicle number, and the second pass takes B but
     * skips C, so the result is A, C, B and no item appears twice.
     */
    public void applyFilter(String query) {
        filter = query;
        query = query.toLowerCase(Locale.ENGLISH);
        filteredItems.clear();
        if (query.length() == 0) {
            filteredItems.addAll(allItems);
        } else {
            for (VehicleDailySummary item : allItems) {
                if (item.getVehicleNumber().toLowerCase(Locale.ENGLISH).contains(query)) {
                    filteredItems.add(item);
                }
            }

            // company matches, skipping items already added by their vehicle number
            for (VehicleDailySummary item : allItems) {
                if (item.getCompany().toLowerCase(Locale.ENGLISH).contains(query) && !item.getVehicleNumber().toLowerCase(Locale.ENGLISH).contains(query)) {
                    filteredItems.add(item);
                }
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * The given list object becomes filteredItems and its items are appended to allItems. Calling
     * again without clear() therefore keeps the older items in allItems for later filtering, and
     * applyFilter then clears and refills that same caller list.
     */
    public void setItems(ArrayList<VehicleDailySummary> vehicleDailySummarys) {
        this.filteredItems = vehicleDailySummarys;
        this.allItems.addAll(filteredItems);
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
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.lay_travelsummary, parent, false);
            holder = new TravelSummaryHolder();
            holder.company = (TextView) convertView.findViewById(R.id.tv_company);
            holder.vehicle = (TextView) convertView.findViewById(R.id.tv_vehicle);
            holder.distance = (TextView) convertView.findViewById(R.id.tv_distanceValue);
            holder.distanceUnit = (TextView) convertView.findViewById(R.id.tv_distanceUnit);
            holder.running = (TextView) convertView.findViewById(R.id.tv_runningValue);
            holder.idle = (TextView) convertView.findViewById(R.id.tv_idleValue);
            holder.stop = (TextView) convertView.findViewById(R.id.tv_stopValue);
            holder.average = (TextView) convertView.findViewById(R.id.tv_avgValue);
            holder.max = (TextView) convertView.findViewById(R.id.tv_maxValue);
            holder.alert = (TextView) convertView.findViewById(R.id.tv_alertValue);
            holder.inactive = (TextView) convertView.findViewById(R.id.tv_inactiveValue);
            holder.image = (ImageView) convertView.findViewById(R.id.imgVehicle);
            convertView.setTag(holder);
        } else {

            holder = (TravelSummaryHolder) convertView.getTag();
        }
        VehicleDailySummary vehicleDailySummary = filteredItems.get(position);

        holder.vehicle.setText(vehicleDailySummary.getVehicleNumber());
        holder.company.setText(vehicleDailySummary.getCompany());

        // The unit is the text before the first slash in the speed unit: "km/h" gives "km", "mph"
        // with no slash gives "mph", and a null speed unit leaves it empty. The length check
        // covers a value like "/", whose split yields an empty array.
        String unit = "";
        if (vehicleDailySummary.getSpeedUnit() != null) {
            if (vehicleDailySummary.getSpeedUnit().split("/").length > 0) {
                unit = vehicleDailySummary.getSpeedUnit().split("/")[0];
            }
        }

        holder.distance.setText(vehicleDailySummary.getRunningDistance());
        holder.distanceUnit.setText(unit);
        holder.running.setText(vehicleDailySummary.getRunningTime());
        holder.idle.setText(vehicleDailySummary.getIdleTime());
        holder.stop.setText(vehicleDailySummary.getStopTime());
        holder.average.setText(vehicleDailySummary.getAvgSpeed());
        holder.max.setText(vehicleDailySummary.getMaxSpeed());
        holder.alert.setText(vehicleDailySummary.getAlert());
        holder.inactive.setText(vehicleDailySummary.getInactiveTime());


        String vehicle = vehicleDailySummary.getVehicleNumber().toLowerCase(Locale.ENGLISH);
        String company = vehicleDailySummary.getCompany().toLowerCase(Locale.ENGLISH);


        // For filter "ab" and vehicle "MH01AB", the lowercased match starts at 4 and ends at 6,
        // and those offsets are applied to the view's original-case text. An empty filter matches
        // at 0 with length 0. Nothing here catches exceptions, so a failure propagates out of
        // getView.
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
        // The icon's resource id comes from ReportIconProvider for the vehicle type in the
        // "running" state, and it is loaded with the adapter's context rather than the application
        // context.
        holder.image.setImageDrawable(ContextCompat.getDrawable(context, imageLoader.getReportIconResource(vehicleDailySummary.getVehicleType(), "running")));


        return convertView;
    }


    /**
     * Cached child views of one row, attached to it with setTag.
     */
    static class TravelSummaryHolder {
        TextView company;
        TextView vehicle;
        TextView distance;
        TextView distanceUnit;
        TextView running;
        TextView idle;
        TextView stop;
        TextView average;
        TextView max;
        TextView alert;
        TextView inactive;
        ImageView image;
    }
}
