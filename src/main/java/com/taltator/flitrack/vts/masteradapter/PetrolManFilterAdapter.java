/*
 * Lists filter choices as single-select radio buttons in a RecyclerView. The adapter remembers the
 * chosen value rather than a position. bindItem checks a row only when its value matches
 * selectedValue, and checking a row stores that value and redraws every row. A click also reports
 * the row's position to OnFilterSelectedListener.
 */
package com.taltator.flitrack.vts.masteradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.extra.ReportConstants;
import com.taltator.flitrack.vts.model.NameValue;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

public class PetrolManFilterAdapter extends RecyclerView.Adapter<PetrolManFilterAdapter.VHolder> {

    private OnFilterSelectedListener listener;
    private Context context;
    private ArrayList<NameValue> items;
    /**
     * Compared with each item's value while binding; starts as ReportConstants.allFilter.
     */
    private String selectedValue;

    public PetrolManFilterAdapter(Context context, OnFilterSelectedListener listener) {
        this.context = context;
        this.items = new ArrayList<>();
        this.listener = listener;
        selectedValue = ReportConstants.allFilter;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(VHolder holder, int position) {

        final NameValue item = items.get(holder.getAdapterPosition());
        holder.rb.setText(item.getName());
        // The old listener is dropped before setChecked, so drawing a recycled row doesn't run
        // onItemChecked and change the selection.
        holder.rb.setOnCheckedChangeListener(null);
        // The match ignores case, so a selected value of "abc" checks a row whose value is "ABC".
        holder.rb.setChecked(selectedValue.equalsIgnoreCase(item.getValue()));
        holder.rb.setOnCheckedChangeListener((buttonView, isChecked) -> onItemChecked(item, buttonView, isChecked));
        holder.rb.setOnClickListener(v -> onRowClicked(holder, position, v));

    }

    private void onItemChecked(NameValue item, CompoundButton buttonView, boolean isChecked) {
        selectedValue = item.getValue();
        // Redrawing all rows unchecks the previously chosen row, since only rows matching the new
        // value pass the test in bindItem.
        notifyDataSetChanged();
    }

    private void onRowClicked(VHolder holder, int position, View view) {
        // If the state changes, the listener set in bindItem runs onItemChecked before the
        // position is reported. onItemChecked stores the item's value whether the button ends up
        // checked or not.
        holder.rb.setChecked(!holder.rb.isChecked());
        listener.onFilterSelected(position);
    }

    public void setItems(ArrayList<NameValue> items) {
        // The given list is kept, not copied, so a later clearItems empties the caller's list too.
        this.items = items;
        notifyDataSetChanged();
    }

    public VHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.lay_petrol_man_filter_item, parent, false);
        return new VHolder(v);
    }

    public NameValue getItem(int position) {
        return items.get(position);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    class VHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rb_petrol_man_filter)
        RadioButton rb;

        VHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(int position);
    }
}
