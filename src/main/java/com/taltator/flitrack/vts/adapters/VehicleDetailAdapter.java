/*
 * Renders dashboard vehicle rows with number, location, time, speed and duration, then picks extra
 * content per row. That content is a personal-tracker panel with battery, GPS and power icons, a
 * strip of port status icons, or a coloured temperature reading when temperatureMode is set.
 * setItems reads the comma-separated port list from AppPreferences and stores the given list as
 * both items, read by the view methods, and filteredItems, searched by the filter.
 * VehicleDetailFilter keeps rows whose vehicle number or location contains the query, and getView
 * marks the first match of filterText in bold red. Port icons appear only after setItems has
 * filled portNames.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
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

import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.extra.ReportIconProvider;
import com.taltator.flitrack.vts.model.DashboardVehicle;
import com.taltator.flitrack.vts.widgets.SpacedImageView;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;
import java.util.Locale;

public class VehicleDetailAdapter extends BaseAdapter implements Filterable {
    /**
     * Bold span shared by every location highlight; vehicle number highlights get their own span
     * per call.
     */
    private final StyleSpan boldSpan;
    private boolean temperatureMode;
    private Context context;
    private ArrayList<DashboardVehicle> items, filteredItems;
    /**
     * Holder of the row most recently bound in getView, which the highlight helpers write into.
     */
    private VehicleDetailViewHolder viewHolder;
    private String filterText = "";
    /**
     * Preference string split on commas, e.g. "ignition,ac,door" gives three port names; filled
     * only in setItems.
     */
    private String[] portNames;
    private VehicleDetailFilter filter;
    private ReportIconProvider iconResolver;
    public VehicleDetailAdapter(Context context, boolean temperatureMode) {
        this.context = context;
        this.items = new ArrayList<>();
        this.filteredItems = new ArrayList<>();
        this.boldSpan = new StyleSpan(Typeface.BOLD);
        this.temperatureMode = temperatureMode;
        this.iconResolver=new ReportIconProvider(context);
    }
    /**
     * Maps a port name, in any case, to the vehicle's matching status string; any other name
     * yields "na", which is then handed to getPortIconResource.
     */
    private String getStatusValue(String key, DashboardVehicle item){
       switch (key.toLowerCase()){
           case "ignition":
               return item.getIgnition();
           case "power":
               return item.getPower();
           case "fuel":
               return item.getFuel();
           case "gps":
               return item.getGps();
           case "ac":
               return item.getAc();
           case "door":
               return item.getDoor();
           default:
               return "na";
       }
    }
    /**
     * Colours [from, to) red and bold and writes the result into the location view of the row
     * bound last.
     */
    private void highlightLocation(Spannable wordToSpan, int from, int to) {
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
        wordToSpan.setSpan(fcs, from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordToSpan.setSpan(boldSpan, from, to, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        viewHolder.location.setText(wordToSpan);
    }

    private void highlightVehicleNo(Spannable wordtoSpan, int fromIndex, int toIndex) {
        StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
        wordtoSpan.setSpan(fcs, fromIndex, toIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpan.setSpan(boldStyle, fromIndex, toIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        viewHolder.vehicleNo.setText(wordtoSpan, TextView.BufferType.SPANNABLE);
    }

    /**
     * Empties both lists in place; when they are still the same object, the second clear finds
     * nothing left.
     */
    public void clear() {
        items.clear();
        filteredItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Port names are read again on each call, so a changed preference shows at the next setItems.
     */
    public void setItems(ArrayList<DashboardVehicle> items) {
        portNames= AppPreferences.getInstance(context).getPortInfo().split(",");
        this.items = items;
        this.filteredItems = items;
        notifyDataSetChanged();

    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused afterwards.
        if (filter == null)
            filter = new VehicleDetailFilter();
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and every child view looked up once; the holder goes into the tag
        // so recycled rows reuse those lookups.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.lay_vehicle_detail, parent, false);
            viewHolder = new VehicleDetailViewHolder();
            viewHolder.icon = convertView.findViewById(R.id.imgVehicle);

            viewHolder.vehicleNo = convertView.findViewById(R.id.txtV_No);
            viewHolder.location = convertView.findViewById(R.id.txtLocation);
            viewHolder.dateTime = convertView.findViewById(R.id.tvDateTime);
            viewHolder.speed = convertView.findViewById(R.id.tvspeed);
            viewHolder.duration=convertView.findViewById(R.id.tv_duration);

            viewHolder.batteryPersonal = convertView.findViewById(R.id.tv_battery_percent_personal);
            viewHolder.battery = convertView.findViewById(R.id.tv_battery_percent);
            viewHolder.temperature = convertView.findViewById(R.id.tv_temperature);
            viewHolder.portsPanel = convertView.findViewById(R.id.panel_ports);
            viewHolder.personalTrackerPanel = convertView.findViewById(R.id.panel_personal_tracker);
            viewHolder.gpsIcon = convertView.findViewById(R.id.img_gps_personal);
            viewHolder.powerIcon = convertView.findViewById(R.id.img_pwr_personal);
            viewHolder.dateSpeedPanel = convertView.findViewById(R.id.panel_date_speed);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (VehicleDetailViewHolder) convertView.getTag();
        }

        DashboardVehicle dashboardVehicle = this.items.get(position);
        // Text binding and highlighting share one try; a failure such as a null location is
        // printed and getView carries on with the icon and the panels below.
        try {

            viewHolder.vehicleNo.setText(dashboardVehicle.getVehicleNo());
            viewHolder.location.setText(dashboardVehicle.getLocation());
            viewHolder.dateTime.setText(dashboardVehicle.getDateTime());
            viewHolder.speed.setText(dashboardVehicle.getSpeed());
            // findViewById returns null when the inflated layout has no tv_duration, so the
            // duration is set only when that view exists.
            if(viewHolder.duration!=null)
                viewHolder.duration.setText(dashboardVehicle.getDuration());
            String vehicleNo = dashboardVehicle.getVehicleNo().toLowerCase(Locale.ENGLISH);
            String location = dashboardVehicle.getLocation().toLowerCase(Locale.ENGLISH);
            // Only the first occurrence is marked. Example: location "park street" with filterText
            // "st" gives fromIndex 5 and toIndex 7.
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

        // Set outside the try, so the icon chosen from gender and status appears even when text
        // binding failed.
        viewHolder.icon.setImageDrawable(ContextCompat.getDrawable(context, iconResolver.getFallbackIconResource(dashboardVehicle.getGender(), dashboardVehicle.getStatus())));

        // Without temperature mode the temperature view is hidden, and the row shows either the
        // personal-tracker panel or the port strip.
        if (!temperatureMode) {
            viewHolder.temperature.setVisibility(View.GONE);
            // Only a gender of exactly "Male" or "Female" selects the personal-tracker layout,
            // which hides the port strip and shows battery, GPS and power.
            if (dashboardVehicle.getGender().equals("Male") || dashboardVehicle.getGender().equals("Female")) {
                viewHolder.personalTrackerPanel.setVisibility(View.VISIBLE);
                viewHolder.dateSpeedPanel.setVisibility(View.VISIBLE);
                viewHolder.portsPanel.setVisibility(View.GONE);
                viewHolder.batteryPersonal.setText(dashboardVehicle.getPersonalBattery().concat("%"));
                // The battery text gets a percent sign, e.g. "76" becomes "76%", and is hidden
                // when the value is "NA".
                viewHolder.batteryPersonal.setVisibility(dashboardVehicle.getPersonalBattery().equals("NA") ? View.GONE : View.VISIBLE);
                viewHolder.gpsIcon.setImageResource(
                        iconResolver.getPortIconResource("gps", dashboardVehicle.getGps())
                );
                viewHolder.powerIcon.setImageResource(

                        iconResolver.getPortIconResource("power", dashboardVehicle.getPower())
                );

                viewHolder.battery.setVisibility(View.GONE);
                // A personal tracker whose status is NODATA, in any case, hides its tracker panel
                // but keeps the date and speed panel visible.
                if (dashboardVehicle.getStatus().equalsIgnoreCase("NODATA"))
                    viewHolder.personalTrackerPanel.setVisibility(View.GONE);
            } else {
                viewHolder.personalTrackerPanel.setVisibility(View.GONE);
                viewHolder.portsPanel.setVisibility(View.VISIBLE);
                // Recycled rows may still hold port icons from an earlier bind, so the strip is
                // emptied before new icons are added.
                viewHolder.portsPanel.removeAllViews();
                // NODATA rows hide the date and speed panel and get no port icons.
                if (dashboardVehicle.getStatus().equalsIgnoreCase("NODATA")) {
                    viewHolder.dateSpeedPanel.setVisibility(View.GONE);
                } else {
                    try {
                        viewHolder.dateSpeedPanel.setVisibility(View.VISIBLE);
                        // A blank first port name skips the whole strip.
                        if (!portNames[0].equals("")) {
                            int count = 0;
                            // at most four port icons; the fuel port only when "1449" is selected
                            for (String portName : portNames) {
                                if (count == 4)
                                    break;
                                if(portName.equalsIgnoreCase("FUEL") && !ReportConstants.selectedItems.contains("1449"))
                                    continue;
                                // count grows only for drawn ports, so a skipped fuel entry does
                                // not use up a slot. Example: names FUEL, GPS, AC, DOOR, POWER
                                // with "1449" not selected draw GPS, AC, DOOR and POWER.
                                count += 1;
                                // Each port gets a new SpacedImageView whose icon depends on the
                                // port name and that port's status from getStatusValue.
                                SpacedImageView port = new SpacedImageView(context);
                                port.setImageResource(
                                        iconResolver.getPortIconResource(
                                                portName, getStatusValue(portName,dashboardVehicle)
                                        ));

                                viewHolder.portsPanel.addView(port);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        } else {
            try {
                // Rows with status NODATA hide the date and speed panel and the temperature.
                if (!dashboardVehicle.getStatus().equalsIgnoreCase("NODATA")) {
                    viewHolder.temperature.setVisibility(View.VISIBLE);
                    viewHolder.dateSpeedPanel.setVisibility(View.VISIBLE);
                    // A value that does not parse as a number is caught below and hides the
                    // temperature view.
                    double temp = Double.parseDouble(dashboardVehicle.getTemperature());

                    // Colour bands: up to 20 is green, above 20 up to 40 yellow, above 40 red;
                    // e.g. 32.5 puts the yellow drawable above the text.
                    if (temp <= 20)
                        viewHolder.temperature.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.temperature_green, 0, 0);
                    else if (temp > 20 && temp <= 40)
                        viewHolder.temperature.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.temperature_yellow, 0, 0);
                    else if (temp > 40)
                        viewHolder.temperature.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.temperature_red, 0, 0);
                    // Unit "C", in any case, gets the Celsius sign and any other unit the
                    // Fahrenheit sign; the value prints as a double, so "25" shows as "25.0"
                    // before the sign.
                    if (dashboardVehicle.getTempUnit().equalsIgnoreCase("C"))
                        viewHolder.temperature.setText(temp + " \u2103");
                    else
                        viewHolder.temperature.setText(temp + " \u2109");
                } else {
                    viewHolder.dateSpeedPanel.setVisibility(View.GONE);
                    viewHolder.temperature.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Any other exception in this block, such as a null status or unit, also hides the
                // temperature view.
                viewHolder.temperature.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }

        return convertView;

    }


    private class VehicleDetailFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Stored before matching so the rows redrawn after publishResults highlight this
            // query.
            filterText = constraint.toString();
            FilterResults results = new FilterResults();
            // An empty query returns the source list itself, restoring every row.
            if (constraint.length() > 0) {
                String constraintString = constraint.toString().toLowerCase();
                int count = filteredItems.size();
                ArrayList<DashboardVehicle> newList = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    // Both fields are lowercased before the check, and a row matches on either
                    // one.
                    if (filteredItems.get(i).getVehicleNo().toLowerCase().contains(constraintString) ||
                            filteredItems.get(i).getLocation().toLowerCase().contains(constraintString))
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
            items = (ArrayList<DashboardVehicle>) results.values;
            notifyDataSetChanged();
        }

    }

    /**
     * Views of one dashboard row; gpsIcon and powerIcon belong to the personal-tracker panel, and
     * portsPanel receives port icons added during each bind.
     */
    static class VehicleDetailViewHolder {
        ImageView
                icon;
        AppCompatImageView gpsIcon;
        ViewGroup portsPanel, personalTrackerPanel, dateSpeedPanel;
        TextView vehicleNo;
        TextView location;
        TextView dateTime;
        TextView speed;
        TextView batteryPersonal;
        TextView battery;
        TextView temperature;
        TextView duration;
        AppCompatImageView powerIcon;
    }
}
