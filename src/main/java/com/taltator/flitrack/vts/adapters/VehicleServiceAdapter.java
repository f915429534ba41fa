/*
 * Shows service documents in rows with the vehicle number, insurance, fitness certificate and tax,
 * plus a vehicle-type icon. There are two lists: allItems holds the full set from setItems, and
 * items holds what is on screen. The Filter searches allItems and then replaces items with the
 * matches, so each new query searches the full set and never just the previous result.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.flitrack.vts.extra.ReportIconProvider;
import com.taltator.flitrack.vts.model.VehicleDocument;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

/**
 * Service documents per vehicle (insurance, fitness certificate, tax); items is shown, allItems is
 * what the vehicle number filter searches.
 */
public class VehicleServiceAdapter extends RecyclerView.Adapter<VehicleServiceAdapter.ServiceHolder> implements Filterable {

    private Context context;
    private ArrayList<VehicleDocument> items;
    private ArrayList<VehicleDocument> allItems;
    private ReportIconProvider iconProvider;

    public VehicleServiceAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.allItems = new ArrayList<>();
        this.iconProvider = new ReportIconProvider(context);
    }

    public void setItems(ArrayList<VehicleDocument> items) {
        this.items = items;
        // Both fields point to the same list, so nothing is filtered until the Filter publishes a
        // result.
        this.allItems = items;
        notifyDataSetChanged();
    }

    public void clearItems() {
        items = new ArrayList<>();
        // Clearing also empties the set the filter searches, so a later query finds nothing until
        // setItems is called.
        allItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ServiceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_vehicle_service, parent, false);
        return new ServiceHolder(view);
    }

    @Override
    public void onBindViewHolder(ServiceHolder holder, int position) {
        VehicleDocument document = items.get(position);
        holder.tvVehicleNo.setText(document.getVehicleNo());
        holder.tvInsurance.setText(document.getInsurance());
        holder.tvCf.setText(document.getCf());
        holder.tvTax.setText(document.getTax());
        // The icon is always the one for the "running" state of the vehicle's type, whatever the
        // document says.
        holder.imgVehicle.setImageDrawable(ContextCompat.getDrawable(context,
                iconProvider.getReportIconResource(document.getVehicleType(), "running")));
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null query becomes "", which every vehicle number contains, so it brings back
                // the whole list.
                String query = constraint == null ? "" : constraint.toString().toLowerCase();
                ArrayList<VehicleDocument> filtered = new ArrayList<>();
                for (VehicleDocument document : allItems) {
                    // The match is case-insensitive and can be anywhere in the number: "ab12"
                    // matches "MH01AB1234".
                    if (document.getVehicleNo().toLowerCase().contains(query))
                        filtered.add(document);
                }
                FilterResults results = new FilterResults();
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only the shown list changes; allItems stays whole for the next query.
                items = (ArrayList<VehicleDocument>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class ServiceHolder extends RecyclerView.ViewHolder {
        ImageView imgVehicle;
        TextView tvVehicleNo;
        TextView tvInsurance;
        TextView tvCf;
        TextView tvTax;

        ServiceHolder(View itemView) {
            super(itemView);
            imgVehicle = itemView.findViewById(R.id.img_vehicle);
            tvVehicleNo = itemView.findViewById(R.id.tv_vehicle_no);
            tvInsurance = itemView.findViewById(R.id.tv_insurance);
            tvCf = itemView.findViewById(R.id.tv_cf);
            tvTax = itemView.findViewById(R.id.tv_tax);
        }
    }
}
