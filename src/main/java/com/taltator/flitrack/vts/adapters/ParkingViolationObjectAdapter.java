/*
 * Lists parking objects by name, one text row each. setData adopts the caller's list and rebinds
 * every row. getItemCount and bind both read the same objects list, so each bound position is
 * within range. Each position is its own view type, so a holder is only recycled for the same
 * position.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.roomdatabase.parkingdetail.ParkingObject;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;
import java.util.List;

public class ParkingViolationObjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private Context context;
    private List<ParkingObject> objects;
    private List<ParkingObject> filteredObjects;

    public ParkingViolationObjectAdapter(Context context) {
        this.context = context;
        this.objects = new ArrayList<>();
        this.filteredObjects = new ArrayList<>();
    }


    @Override
    public int getItemCount() {
        return objects.size();
    }


    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_parking_violation_object_item, parent, false);
        return new VHNormal(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((VHNormal) holder).bind(position);
    }

    /**
     * The caller's list is kept by reference, not copied. Later changes to it show on the next
     * rebind.
     */
    public void setData(List<ParkingObject> parkingObjects) {
        this.objects = parkingObjects;
        this.filteredObjects = parkingObjects;
        notifyDataSetChanged();
    }

    class VHNormal extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_object_no)
        AppCompatTextView tvObjectNo;

        VHNormal(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Reads by position from objects, the same list getItemCount counts.
         */
        void bind(int position) {
            final ParkingObject item = objects.get(position);
            tvObjectNo.setText(item.getObjectName());
        }
    }
}
