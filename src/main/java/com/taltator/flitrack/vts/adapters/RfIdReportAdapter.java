/*
 * Shows a list of RfIdRecord rows, one layout per record with five text fields. setItems swaps the
 * adapter's list wholesale and clearItems empties it; each change redraws the whole list.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltator.flitrack.vts.model.RfIdRecord;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

/**
 * Rows of the RFID report: tag, weapon type, contractor, person and read time.
 */
public class RfIdReportAdapter extends RecyclerView.Adapter<RfIdReportAdapter.RfIdHolder> {

    private Context context;
    private ArrayList<RfIdRecord> items;

    public RfIdReportAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    /**
     * Keeps a copy, so the screen may clear and refill its own list.
     */
    public void setItems(ArrayList<RfIdRecord> items) {
        // Because of the copy, later changes to the caller's list do not reach this adapter until
        // setItems is called again.
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        // Only the adapter's own copy is emptied; the list last passed to setItems is left as it
        // was.
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RfIdHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_rf_id_report, parent, false);
        return new RfIdHolder(view);
    }

    @Override
    public void onBindViewHolder(RfIdHolder holder, int position) {
        // Every field comes from the record as it is, with no formatting.
        RfIdRecord record = items.get(position);
        holder.tvRfId.setText(record.getRfId());
        holder.tvWeaponType.setText(record.getWeaponType());
        holder.tvContractor.setText(record.getContractor());
        holder.tvPerson.setText(record.getPerson());
        holder.tvDateTime.setText(record.getDateTime());
    }

    static class RfIdHolder extends RecyclerView.ViewHolder {
        TextView tvRfId;
        TextView tvWeaponType;
        TextView tvContractor;
        TextView tvPerson;
        TextView tvDateTime;

        RfIdHolder(View itemView) {
            super(itemView);
            tvRfId = itemView.findViewById(R.id.tv_rf_id);
            tvWeaponType = itemView.findViewById(R.id.tv_weapon_type);
            tvContractor = itemView.findViewById(R.id.tv_contractor);
            tvPerson = itemView.findViewById(R.id.tv_person);
            tvDateTime = itemView.findViewById(R.id.tv_date_time);
        }
    }
}
