/*
 * Shows machine-hour rows for vehicles and filters them by vehicle number, marking the matched
 * part in bold red. Two lists are kept: filteredItems holds everything passed to setItems, and
 * items holds what is currently shown. The Filter builds a subset of filteredItems from the search
 * text, and publishResults swaps that subset into items. The same text is kept in filterText so
 * bindItem can highlight it.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.model.MachineHours;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

public class MachineAdapter extends RecyclerView.Adapter<MachineAdapter.VHolder> implements Filterable {

    /**
     * items is the shown subset and drives the row count and binding. filteredItems, despite its
     * name, is the full set that the filter searches.
     */
    private ArrayList<MachineHours> items, filteredItems;
    private Context context;
    /**
     * Stored lower-cased by the filter. The empty starting value matches every vehicle number at
     * index 0, which gives a zero-length span.
     */
    private String filterText = "";

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(VHolder viewHolder, int i) {
        bindItem(viewHolder, i);
    }

    public MachineAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        filteredItems = new ArrayList<>();
    }

    static class VHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_idle_value)
        TextView tvIdleHour;

        @BindView(R.id.tv_inactive_value)
        TextView tvInactiveHour;

        @BindView(R.id.tv_working_hr_value)
        TextView tvWorkingHour;

        @BindView(R.id.tv_machine_value)
        TextView tvMachineHour;

        @BindView(R.id.tv_vehicle_no)
        TextView tvVehicleNo;

        @BindView(R.id.tv_date_machine)
        TextView tvDate;


        VHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public void bindItem(VHolder viewHolder, int position) {
        VHolder holder = viewHolder;

        MachineHours machineHour = items.get(position);

        // Lower-cased only for matching against filterText while the view shows the original text.
        // The span indexes line up as long as lower-casing keeps the string's length.
        String vehicle = machineHour.getVehicleNo().toLowerCase();

        holder.tvIdleHour.setText(machineHour.getIdleHour());
        holder.tvInactiveHour.setText(machineHour.getInactiveHour());
        holder.tvWorkingHour.setText(machineHour.getWorkingHour());
        holder.tvMachineHour.setText(machineHour.getMachineHour());
        holder.tvVehicleNo.setText(machineHour.getVehicleNo());
        // Time only, in 12-hour form with AM/PM, for example 02:30 PM. The day is not shown.
        holder.tvDate.setText(AppUtils.formatMillis("hh:mm a", machineHour.getDateMillis()));

        // highlight the part of the vehicle number that matches the filter
        if (vehicle.contains(filterText)) {
            // Example: vehicle "ab12cd" with filter "12" gives start 2 and end 4, so characters 2
            // and 3 turn red and bold. Only the first match is marked.
            int startPos = vehicle.indexOf(filterText);
            int endPos = startPos + filterText.length();

            // Wraps the text just set so that spans can be added without changing its characters.
            Spannable spanText = Spannable.Factory.getInstance().newSpannable(holder.tvVehicleNo.getText());
            StyleSpan bold = new StyleSpan(Typeface.BOLD);
            spanText.setSpan(new ForegroundColorSpan(Color.RED), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(bold, startPos, endPos, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.tvVehicleNo.setText(spanText, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Both fields refer to the same list object, so the full set and the shown set start out
     * equal. A later filter replaces only items.
     */
    public void setItems(ArrayList<MachineHours> items) {
        this.items = items;
        filteredItems = items;
        notifyDataSetChanged();
    }

    public VHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.lay_machine_item, parent, false);
        return new VHolder(convertView);
    }

    /**
     * Indexes the shown subset, so after filtering an index means a position among the filtered
     * rows.
     */
    public MachineHours getItem(int index) {
        return items.get(index);
    }

    @Override
    public Filter getFilter() {
        // Returns a new filter on every call. The filter has no state of its own and writes into
        // the adapter's fields.
        return new MachineFilter();
    }

    private class MachineFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The constraint must be non-null, since toString is called on it. performFiltering
            // runs on the Filter's worker thread, while publishResults later runs on the main
            // thread.
            String text = constraint.toString().toLowerCase();
            int resultCount = 0;

            FilterResults results = new FilterResults();
            filterText = text;

            // Empty text restores the whole set, the same list object that was given to setItems.
            if (text.isEmpty()) {
                results.values = filteredItems;
                resultCount = filteredItems.size();
            } else {
                ArrayList<MachineHours> filteredArray = new ArrayList<>();

                // A case-insensitive substring match: filter "12" keeps "AB12CD" and "12XY" but
                // not "A1B2".
                for (MachineHours hour : filteredItems) {
                    if (hour.getVehicleNo().toLowerCase().contains(text)) {
                        filteredArray.add(hour);
                    }
                }

                results.values = filteredArray;
                resultCount = filteredArray.size();
            }

            results.count = resultCount;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swaps the shown list and redraws every row, so the new filterText highlight applies
            // to all visible rows.
            items = (ArrayList<MachineHours>) results.values;
            notifyDataSetChanged();
        }
    }
}
