/*
 * Shows one cell per TemperatureConfig, with the sensor port and its reading followed by a unit
 * sign. setItems replaces the list and redraws every cell.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltator.flitrack.vts.model.TemperatureConfig;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

/**
 * Live-tracking row of temperature sensors: each cell shows the port and its reading, in Celsius
 * when the unit is "C" and in Fahrenheit otherwise.
 */
public class TemperatureAdapter extends RecyclerView.Adapter<TemperatureAdapter.TemperatureHolder> {

    private Context context;
    private ArrayList<TemperatureConfig> items;

    public TemperatureAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public void setItems(ArrayList<TemperatureConfig> items) {
        // The caller's list is kept, not copied.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TemperatureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_temperature, parent, false);
        return new TemperatureHolder(view);
    }

    @Override
    public void onBindViewHolder(TemperatureHolder holder, int position) {
        TemperatureConfig item = items.get(position);
        holder.tvPort.setText(item.getTemperaturePort());
        // Only a unit of "C", in any case, gets the Celsius sign. Any other unit, "F" or anything
        // else, gets the Fahrenheit sign; e.g. 25 with "c" shows "25 ℃".
        holder.tvTemperature.setText(item.getTemperature()
                + (item.getUnit().equalsIgnoreCase("C") ? " \u2103" : " \u2109"));
    }

    static class TemperatureHolder extends RecyclerView.ViewHolder {
        TextView tvPort;
        TextView tvTemperature;

        TemperatureHolder(View itemView) {
            super(itemView);
            tvPort = itemView.findViewById(R.id.tv_temperature_port);
            tvTemperature = itemView.findViewById(R.id.tv_temperature);
        }
    }
}
