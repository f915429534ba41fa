/*
 * Resolves drawable resource ids for map markers, report rows, alerts, ports and points of
 * interest. Most lookups build a resource name from lower-cased, trimmed inputs and look it up
 * with getIdentifier, then fall back to a more generic name and finally to a fixed drawable.
 * getIdentifier returns 0 for a missing name, and each fallback step tests for that. It also
 * renders a marker bitmap from a layout and tints port drawables by state, and several short
 * methods forward to the lookups.
 */
package com.taltator.flitrack.vts.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.tracknsync.vts.R;

public class ReportIconProvider {
    /**
     * The Context used for resources, inflation and colors.
     */
    private Context context;
    /**
     * Cached package name, the scope getIdentifier searches.
     */
    private String packageName;
    /**
     * Static and shared by all instances and by the static alert lookup; it holds whichever
     * resource id getAlertIconResource or getPortStateDrawable chose last.
     */
    private static int lastIconResource;

    public ReportIconProvider(Context context) {
        this.context = context;
        this.packageName = context.getPackageName();
    }

    /**
     * Maps an alert type code given as a string to an icon. Codes with no case, such as "12" or
     * "17", and any unlisted text get alert_report, while "16" gets over_stay. A null type throws,
     * since a switch on a String dereferences it.
     */
    public static int getAlertIconResource(String alertType) {
        int iconResource;

        switch (alertType) {
            case "1":
                iconResource = R.drawable.speed_noti;
                break;
            case "2":
                iconResource = R.drawable.passed_address;
                break;
            case "3":
                iconResource = R.drawable.fuel_level;
                break;
            case "4":
                iconResource = R.drawable.fuel_noti;
                break;
            case "5":
                iconResource = R.drawable.temperature;
                break;
            case "6":
                iconResource = R.drawable.travel_duration;
                break;
            case "7":
                iconResource = R.drawable.travel_time;
                break;
            case "8":
                iconResource = R.drawable.no_gps_signal;
                break;
            case "9":
                iconResource = R.drawable.door;
                break;
            case "10":
                iconResource = R.drawable.ignition;
                break;
            case "11":
                iconResource = R.drawable.tank;
                break;
            case "16":
                iconResource = R.drawable.over_stay;
                break;
            case "18":
                iconResource = R.drawable.ac;
                break;
            case "19":
                iconResource = R.drawable.toll_tax_station;
                break;
            case "22":
                iconResource = R.drawable.ideling;
                break;
            case "23":
                iconResource = R.drawable.tour_start;
                break;
            case "24":
                iconResource = R.drawable.tour_end;
                break;
            case "26":
                iconResource = R.drawable.power_disconnect;
                break;
            case "28":
                iconResource = R.drawable.school;
                break;
            case "29":
                iconResource = R.drawable.ship_engine_1;
                break;
            case "30":
                iconResource = R.drawable.ship_engine_2;
                break;
            case "31":
                iconResource = R.drawable.ship_engine_3;
                break;
            case "32":
                iconResource = R.drawable.sos;
                break;
            default:
                iconResource = R.drawable.alert_report;
        }

        // Records the choice in the shared static field before returning it.
        lastIconResource = iconResource;
        return lastIconResource;
    }

    public int getPortIconResource(String portName, String portState) {
        // Tries port_<name>_<state> first, so "AC" with "On" gives port_ac_on. It then tries
        // port_<name>na with no separator, such as port_acna, and finally uses port_default.
        int iconResId = context.getResources().getIdentifier("port_" + portName.toLowerCase().trim() + "_" + portState.toLowerCase().trim(), "drawable", packageName);
        if (iconResId != 0)
            return iconResId;

        iconResId = context.getResources().getIdentifier("port_" + portName.toLowerCase().trim() + "na", "drawable", context.getPackageName());
        if (iconResId != 0)
            return iconResId;

        return R.drawable.port_default;
    }

    /**
     * Inflates lay_marker, fills its image and label, and hands the view to IconGenerator to
     * render as a bitmap.
     */
    public Bitmap createMarkerBitmap(String type, String state, String label, float rotation) {
        com.google.maps.android.ui.IconGenerator iconFactory = new com.google.maps.android.ui.IconGenerator(this.context);
        View markerView = LayoutInflater.from(this.context).inflate(R.layout.lay_marker, null);
        ImageView imgMarker = markerView.findViewById(R.id.img_marker);
        TextView tvLabel = markerView.findViewById(R.id.tv_label);

        // Try to get icon resource, fallback to default
        int iconResId = getMapIconResource(type, state);
        imgMarker.setImageResource(iconResId);
        // Rotation is rounded to whole degrees, so 45.6 becomes 46, and it turns only the icon,
        // not the label.
        imgMarker.setRotation(Math.round(rotation));
        tvLabel.setText(label);

        iconFactory.setContentView(markerView);
        // A null background leaves only the inflated view in the bitmap, without IconGenerator's
        // default bubble.
        iconFactory.setBackground((Drawable) null);

        return iconFactory.makeIcon(label);
    }

    public int getPoiIconResource(String poiId) {
        // Looks up poi_<id>; the id is trimmed but not lower-cased, so " 7 " becomes poi_7.
        int iconResId = context.getResources().getIdentifier("poi_" + poiId.trim(), "drawable", packageName);
        if (iconResId != 0)
            return iconResId;

        return R.drawable.default_nodata;
    }

    /**
     * Picks a map drawable by port key, ignoring case, then tints it with MULTIPLY: "on" uses
     * running, "off" uses stop, and anything else uses nodata. For example ("Door", "ON") yields
     * port_door_map tinted with running, and an unknown key gives port_default.
     */
    public Drawable getPortStateDrawable(String portDrawableKey, String portState) {
        String newIconState = portState.toLowerCase();
        Drawable portDrawable;
        String keyLowerCase = portDrawableKey.toLowerCase();
        switch (keyLowerCase) {
            case "ac":
                lastIconResource = R.drawable.port_ac_map;
                break;
            case "power":
                lastIconResource = R.drawable.port_pwr_map;
                break;
            case "gps":
                lastIconResource = R.drawable.port_gps_map;
                break;
            case "ignition":
                lastIconResource = R.drawable.port_ign_map;
                break;
            case "door":
                lastIconResource = R.drawable.port_door_map;
                break;
            case "fuel":
                lastIconResource = R.drawable.port_fuel_map;
                break;
            default:
                lastIconResource = R.drawable.port_default;
        }
        //get the port icon and then set color filter in drawable as per the port state
        portDrawable = ContextCompat.getDrawable(this.context, lastIconResource);

        int fillColor;
        switch (newIconState) {
            case "on":
                fillColor = R.color.running;
                portDrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, fillColor), PorterDuff.Mode.MULTIPLY));
                break;
            case "off":
                fillColor = R.color.stop;
                portDrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, fillColor), PorterDuff.Mode.MULTIPLY));
                break;
            default:
                portDrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.nodata), PorterDuff.Mode.MULTIPLY));
        }

        return portDrawable;
    }

    public int getPortDefaultIconResource(String portId) {
        // Falls back to port_0 when no port_<id> drawable exists.
        int iconResId = context.getResources().getIdentifier("port_" + portId.trim(), "drawable", packageName);
        if (iconResId != 0)
            return iconResId;

        return R.drawable.port_0;
    }

    /**
     * Looks up <type>_<state>, then default_<state>, then default_nodata; for example (" Car ",
     * "Stop") tries car_stop, then default_stop.
     */
    public int getReportIconResource(String type, String state) {
        // Try specific type
        int iconResId = context.getResources().getIdentifier(type.toLowerCase().trim() + "_" + state.toLowerCase().trim(), "drawable", packageName);
        // Logs at error level on every lookup.
        Log.e("report type", "map_" + type.toLowerCase().trim() + "_" + state.toLowerCase().trim());
        if (iconResId != 0)
            return iconResId;

        // Fallback to default
        iconResId = context.getResources().getIdentifier("default_" + state.toLowerCase().trim(), "drawable", context.getPackageName());
        if (iconResId != 0)
            return iconResId;

        return R.drawable.default_nodata;
    }

    /**
     * Same three-step lookup under the map_ prefix: map_<type>_<state>, then map_default_<state>,
     * then map_default_nodata. The cluster renderer and createMarkerBitmap use it, so a new
     * vehicle type or state needs drawables named this way.
     */
    public int getMapIconResource(String type, String state) {
        // Try specific type
        int iconResId = context.getResources().getIdentifier("map_" + type.toLowerCase().trim() + "_" + state.toLowerCase().trim(), "drawable", packageName);
        Log.e("map type", "map_" + type.toLowerCase().trim() + "_" + state.toLowerCase().trim());
        if (iconResId != 0)
            return iconResId;

        // Fallback to default
        iconResId = context.getResources().getIdentifier("map_default_" + state.toLowerCase().trim(), "drawable", context.getPackageName());
        if (iconResId != 0)
            return iconResId;

        return R.drawable.map_default_nodata;
    }

    /**
     * Like getReportIconResource without the logging, except the state is only lower-cased, not
     * trimmed, so "Stop " looks up "default_stop " with the space kept.
     */
    public int getFallbackIconResource(String type, String state) {
        // Try specific type
        int iconResId = context.getResources().getIdentifier(type.toLowerCase().trim() + "_" + state.toLowerCase(), "drawable", packageName);
        if (iconResId != 0)
            return iconResId;

        // Fallback to default
        iconResId = context.getResources().getIdentifier("default_" + state.toLowerCase(), "drawable", context.getPackageName());
        if (iconResId != 0)
            return iconResId;

        return R.drawable.default_nodata;
    }

    // The map-marker icon for a type and state, under the names the screens call it
    public int getIcon(String type, String state) { return getMapIconResource(type, state); }

    /**
     * Another alias of getMapIconResource.
     */
    public int resolveIcon(String type, String state) { return getMapIconResource(type, state); }

    /** The icons are drawn per type and state only, so model and rotation choose nothing. */
    public int getMarkerIconResource(String type, String state, String model, float rotation) { return getMapIconResource(type, state); }

    /**
     * Report-style icon, without the map_ prefix.
     */
    public int getVehicleIcon(String type, String state) { return getReportIconResource(type, state); }

    /**
     * Alias of getPortDefaultIconResource.
     */
    public int getPortIcon(String portId) { return getPortDefaultIconResource(portId); }
}
