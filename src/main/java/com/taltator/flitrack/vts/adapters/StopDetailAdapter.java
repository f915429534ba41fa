/*
 * Shows a list of stops, one row per StopEntry, with arrival and departure date and time, parking,
 * duration, distance, alert count and location, plus a bitmap marker drawn from the stop number.
 * The owner hands over the list through setStops, which swaps the backing list and asks the list
 * view to redraw. getView inflates a row only when no recycled row is passed in, caches its child
 * views in a StopDetailHolder stored as the view tag, and refills them for each position.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.flitrack.vts.extra.MarkerIconFactory;
import com.taltator.flitrack.vts.model.StopEntry;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

public class StopDetailAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty, so getCount returns 0 before setStops is first called; after that it is the
     * caller's list object itself, not a copy.
     */
    private ArrayList<StopEntry> stops;
    /**
     * Built once per adapter from the same context and reused for every row's marker bitmap.
     */
    private MarkerIconFactory imageLoader;

    public StopDetailAdapter(Context context) {
        this.context = context;
        this.stops = new ArrayList<>();
        imageLoader = new MarkerIconFactory(context);
    }

    public void setStops(ArrayList<StopEntry> stops) {
        this.stops = stops;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return stops.size();
    }

    @Override
    public Object getItem(int position) {
        return stops.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the list view cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        StopDetailHolder stopDetailHolder;
        // A null convertView means no recycled row is available, so lay_stopdetail is inflated
        // without attaching it to parent and its children are looked up once. A recycled row
        // brings its holder back through getTag, which saves the findViewById calls.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.lay_stopdetail, parent, false);
            stopDetailHolder = new StopDetailHolder();
            stopDetailHolder.arrivalDate = (TextView) convertView.findViewById(R.id.tv_ArrDate);
            stopDetailHolder.arrivalTime = (TextView) convertView.findViewById(R.id.tv_ArrTime);
            stopDetailHolder.departureDate = (TextView) convertView.findViewById(R.id.tv_DepDate);
            stopDetailHolder.departureTime = (TextView) convertView.findViewById(R.id.tv_DepTime);
            stopDetailHolder.parking = (TextView) convertView.findViewById(R.id.tv_ParkingValue);
            stopDetailHolder.duration = (TextView) convertView.findViewById(R.id.tv_DurationValue);
            stopDetailHolder.distance = (TextView) convertView.findViewById(R.id.tv_DistanceValue);
            stopDetailHolder.speed = (TextView) convertView.findViewById(R.id.tv_SpeedValue);
            stopDetailHolder.alert = (TextView) convertView.findViewById(R.id.tv_AlertValue);
            stopDetailHolder.location = (TextView) convertView.findViewById(R.id.tv_LocationValue);
            stopDetailHolder.image = (ImageView) convertView.findViewById(R.id.imgStop);
            convertView.setTag(stopDetailHolder);
        } else {
            stopDetailHolder = (StopDetailHolder) convertView.getTag();
        }
        // Any exception while filling is logged and swallowed, and the row is still returned.
        // Fields set before the failure show the new stop, while later ones keep whatever a
        // recycled row last held.
        try {
            stopDetailHolder.arrivalDate.setText(stops.get(position).getArrivalDate());
            stopDetailHolder.arrivalTime.setText(stops.get(position).getArrivalTime());
            stopDetailHolder.departureDate.setText(stops.get(position).getDepartureDate());
            stopDetailHolder.departureTime.setText(stops.get(position).getDepartureTime());
            stopDetailHolder.parking.setText(stops.get(position).getParking());
            stopDetailHolder.duration.setText(stops.get(position).getDuration());
            stopDetailHolder.distance.setText(stops.get(position).getDistance());
            stopDetailHolder.alert.setText(stops.get(position).getNoOfAlert());
            stopDetailHolder.location.setText(stops.get(position).getLocation());
            // The marker bitmap is rebuilt from the stop number on every bind, not cached per
            // position.
            stopDetailHolder.image.setImageBitmap(imageLoader.createStoppageMarker(stops.get(position).getStopNo(), false));

        } catch (Exception e) {
            Log.e("error", "StoDetailError");
        }
        return convertView;
    }

    /**
     * Plain holder tied to one inflated row through setTag; being static, it keeps no reference to
     * the adapter.
     */
    static class StopDetailHolder {

        TextView arrivalDate;
        TextView arrivalTime;
        TextView departureDate;
        TextView departureTime;
        TextView parking;
        TextView duration;
        TextView distance;
        TextView speed;
        TextView alert;
        TextView location;
        ImageView image;

    }
}
