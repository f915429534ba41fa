/*
 * Lists one row per vehicle's port report, showing the vehicle number and one DigitalPortListView
 * per port entry, and lets the list be narrowed by a text filter on vehicle numbers. setItems
 * fills both the full and displayed lists. SummaryFilter builds a new displayed list from the full
 * one and saves the query in filterText, which bindHolder reads to highlight the match. Taps on a
 * port entry are passed to the listener with the row position.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.listener.OnPortClickListener;
import com.taltator.flitrack.vts.model.PortReport;
import com.taltator.flitrack.vts.reports.DigitalPort.DigitalPortListView;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;
import java.util.Locale;

public class DigitalPortSummaryAdapter extends RecyclerView.Adapter implements Filterable {

    private final Context context;
    /**
     * Rows currently shown. After setItems this is the same list object as allItems; after
     * filtering it is either a new list or allItems itself.
     */
    private ArrayList<PortReport> displayedItems;
    private ArrayList<PortReport> allItems;

    /**
     * Last filter query, written by performFiltering and read by bindHolder; it stays empty until
     * a filter runs.
     */
    private String filterText = "";
    private OnPortClickListener listener;

    public DigitalPortSummaryAdapter(Context context) {
        this.context = context;
        displayedItems = new ArrayList<>();
        allItems = new ArrayList<>();
    }

    private void onTripClicked(int groupPos, PortReport.PortEntry child, View view) {
        // With no listener set, taps on entries are ignored; the view argument is not used.
        if (listener != null)
            listener.onPortClick(groupPos, child);
    }

    @Override
    public int getItemCount() {
        return displayedItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    public void bindHolder(ViewHolder holder, int position) {
        PortReport resp = displayedItems.get(holder.getAdapterPosition());
        holder.tvVehicleNo.setText(resp.getVehicleNo());
        // Entry views are removed first because a reused row would otherwise keep the previous
        // vehicle's entries as well.
        holder.panelTripView.removeAllViews();
        ArrayList<PortReport.PortEntry> ports = resp.getPorts();
        // Each entry's click passes this bind-time row position and its own PortEntry to the
        // listener.
        int groupPos = position;
        String vehicleNo = resp.getVehicleNo().toLowerCase(Locale.ENGLISH);
        if (ports != null && ports.size() > 0) {
            for (final PortReport.PortEntry child : ports) {
                DigitalPortListView trip = new DigitalPortListView(context);
                trip.setTripData(child);
                holder.panelTripView.addView(trip);
                trip.setOnClickListener(v -> onTripClicked(groupPos, child, v));
            }
        }
        // Highlight the filter text inside the vehicle number.
        String query = filterText.toLowerCase(Locale.ENGLISH);
        if (vehicleNo.contains(query)) {
            // Only the first match is marked. For example, vehicle "gj01ab1234" and query "ab"
            // give p1 4 and p2 6, so characters 4 and 5 turn red and bold.
            int p1 = vehicleNo.indexOf(query);
            int p2 = p1 + query.length();

            Spannable spanText = Spannable.Factory.getInstance().newSpannable(holder.tvVehicleNo.getText());
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            spanText.setSpan(new ForegroundColorSpan(Color.RED), p1, p2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(boldSpan, p1, p2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.tvVehicleNo.setText(spanText, TextView.BufferType.SPANNABLE);
        }
    }

    public void setListener(OnPortClickListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<PortReport> items) {
        displayedItems = items;
        // Both fields point at the same list, so clearItems empties it once through each name.
        allItems = items;
        notifyDataSetChanged();
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_digital_port_summary_item_header, parent, false);
        return new ViewHolder(view);
    }

    public PortReport getItem(int position) {
        return displayedItems.get(position);
    }

    public void clearItems() {
        displayedItems.clear();
        allItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // A new filter object is returned on each call.
        return new SummaryFilter();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_vehicle_no)
        TextView tvVehicleNo;
        @BindView(R.id.panel_trip_view)
        LinearLayout panelTripView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class SummaryFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            filterText = constraint.toString();
            FilterResults results = new FilterResults();
            // A non-empty query keeps, in their original order, the reports whose lowercased
            // vehicle number contains the lowercased query. An empty query restores the full list.
            if (constraint.length() > 0) {
                String filterString = constraint.toString().toLowerCase();
                int count = allItems.size();
                final ArrayList<PortReport> filterList = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    if (allItems.get(i).getVehicleNo().toLowerCase().contains(filterString)) {
                        filterList.add(allItems.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = allItems.size();
                results.values = allItems;

            }
            return results;
        }


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the displayed list with the filter's result and refreshes, while allItems
            // stays whole for the next query.
            displayedItems = (ArrayList<PortReport>) results.values;
            DigitalPortSummaryAdapter.this.notifyDataSetChanged();
        }
    }

}
