/*
 * Shows travel detail rows, one per TravelDetailItem, with company, date, distance, running, idle,
 * stop and inactive values, average and maximum speed, alert count and a vehicle-type icon.
 * setItems swaps in the caller's list and clear empties it, each followed by a redraw request.
 * getView reuses recycled rows through a TravelDetailHolder kept in the view tag and fills every
 * field from the item at that position.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.flitrack.vts.extra.ReportIconProvider;
import com.taltator.flitrack.vts.model.TravelDetailItem;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

public class TravelDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts as an empty list; after setItems it is the caller's list object, so clear() also
     * empties that caller's list.
     */
    private ArrayList<TravelDetailItem> items;
    private ReportIconProvider imageLoader;

    public TravelDetailAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        imageLoader = new ReportIconProvider(context);
    }

    public void clear() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    public void setItems(ArrayList<TravelDetailItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);

    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so the id a row reports changes whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TravelDetailHolder holder;
        // lay_traveldetail is inflated and its children looked up only when no row is recycled;
        // otherwise the holder saved by setTag is reused.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.lay_traveldetail, parent, false);
            holder = new TravelDetailHolder();
            holder.company = (TextView) convertView.findViewById(R.id.tv_company);
            holder.date = (TextView) convertView.findViewById(R.id.tv_DateValue);
            holder.distance = (TextView) convertView.findViewById(R.id.tv_distanceValue);
            holder.running = (TextView) convertView.findViewById(R.id.tv_runningValue);
            holder.idle = (TextView) convertView.findViewById(R.id.tv_idleValue);
            holder.stop = (TextView) convertView.findViewById(R.id.tv_stopValue);
            holder.inactive = (TextView) convertView.findViewById(R.id.tv_inactiveValue);
            holder.average = (TextView) convertView.findViewById(R.id.tv_avgValue);
            holder.max = (TextView) convertView.findViewById(R.id.tv_maxValue);
            holder.alert = (TextView) convertView.findViewById(R.id.tv_alertValue);
            holder.image = (ImageView) convertView.findViewById(R.id.imgVehicle);
            convertView.setTag(holder);
        } else {
            holder = (TravelDetailHolder) convertView.getTag();
        }
        // Any exception during filling is logged and the row is returned anyway. Fields after the
        // failing one keep the values of whatever row this view last showed.
        try {
            holder.company.setText(items.get(position).getCompany());
            holder.date.setText(items.get(position).getDate());
            holder.running.setText(items.get(position).getRunning());
            holder.idle.setText(items.get(position).getIdle());
            holder.stop.setText(items.get(position).getStop());
            holder.inactive.setText(items.get(position).getInactive());
            holder.average.setText(items.get(position).getAverage());
            holder.max.setText(items.get(position).getMax());
            holder.distance.setText(items.get(position).getDistance());
            holder.alert.setText(items.get(position).getAlert());
            // The drawable is loaded through the application context from the resource id that
            // ReportIconProvider maps from the vehicle type and the "running" state.
            holder.image.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), imageLoader.getReportIconResource(items.get(position).getVehicleType(), "running")));

        } catch (Exception e) {
            Log.e("error ", "error in Travel----\" +");
        }

        return convertView;
    }

    /**
     * Holds one inflated row's child views; being static, it holds no reference to the adapter.
     */
    static class TravelDetailHolder {
        TextView company;
        TextView date;
        TextView distance;
        TextView running;
        TextView idle;
        TextView stop;
        TextView inactive;
        TextView average;
        TextView max;
        TextView alert;
        ImageView image;

    }
}
