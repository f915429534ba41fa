/*
 * Lists vehicles in a RecyclerView and reports row taps to an optional listener. Each row shows a
 * vehicle number and an icon picked by vehicle type and status. setVehicles replaces the list.
 * retainVehicles swaps in fresh vehicle objects but keeps only those whose id is already listed,
 * dropping both new ids and ids that vanished. The holder's click handler reads the vehicle at the
 * row's current adapter position through getVehicle.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.extra.ReportIconProvider;
import com.taltator.flitrack.vts.model.Vehicle;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

public class LiveTrackVehicleListAdapter extends RecyclerView.Adapter<LiveTrackVehicleListAdapter.ViewHolder> {

    private ArrayList<Vehicle> vehicles ,visibleVehicles;
    private Context context;
    private OnVehicleClickListener listener;
    private ReportIconProvider iconHelper;

    public LiveTrackVehicleListAdapter(Context context) {
        this.context = context;
        this.vehicles = new ArrayList<>();
        this.visibleVehicles=new ArrayList<>();
        iconHelper = new ReportIconProvider(context);
    }


    @Override
    public int getItemCount() {
        return vehicles.size();
    }

    @Override
    public LiveTrackVehicleListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    /**
     * Item ids equal positions, so an id follows the slot, not the vehicle. After retainVehicles
     * drops or reorders entries, the same id can refer to another vehicle.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(LiveTrackVehicleListAdapter.ViewHolder viewHolder, int i) {
        bindItem(viewHolder, i);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_vehicle)
        ImageView imgVehicle;

        @BindView(R.id.tv_vehicle_number)
        TextView tvVehicleNumber;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            // The click listener is set once per holder, not once per bind, so it must look up the
            // vehicle at click time rather than capture one.
            view.setOnClickListener(v -> onItemClicked(v));
        }

        private void onItemClicked(View v1) {
            // NO_POSITION occurs while a row is being removed or before a layout pass after a data
            // change. Such taps are ignored, and so are all taps while no listener is set.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onClickItem(getVehicle(getAdapterPosition()));
            }
        }

    }

    public interface OnVehicleClickListener {
        void onClickItem(Vehicle vehicle);
    }

    public void setOnVehicleClickListener(OnVehicleClickListener listener) {
        this.listener = listener;
    }

    public LiveTrackVehicleListAdapter.ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_live_track_vehicle, parent, false);
        ViewHolder viewHolder = new ViewHolder(convertView);
        return viewHolder;
    }


    public void bindItem(final LiveTrackVehicleListAdapter.ViewHolder viewHolder, int position) {
        final Vehicle vehicle=vehicles.get(viewHolder.getAdapterPosition());
        viewHolder.tvVehicleNumber.setText(vehicle.getVehicleNumber());
        // The provider maps the type and status pair to a drawable resource id, which is then
        // loaded against this adapter's context.
        int icon = iconHelper.getFallbackIconResource(vehicle.getVehicleType(), vehicle.getVehicleStatus());
        viewHolder.imgVehicle.setImageDrawable(ContextCompat.getDrawable(context,icon));
    }

    public Vehicle getVehicle(int position) {
        return vehicles.get(position);
    }

    /**
     * Both fields point at the caller's list object itself, so a later clearVehicles empties that
     * list for the caller as well.
     */
    public void setVehicles(ArrayList<Vehicle> vehicles) {
        this.vehicles = vehicles;
        this.visibleVehicles=vehicles;
        notifyDataSetChanged();
    }


    public void clearVehicles() {
        vehicles.clear();
        visibleVehicles.clear();
        notifyDataSetChanged();
    }

    /**
     * Example: shown ids 1, 2, 3 and new ids 2, 3, 4 give a list of the new objects for 2 and 3,
     * in the new list's order. Id 4 is dropped because it was not shown, and id 1 because it was
     * not sent. The cost grows with the product of both list sizes.
     */
    public void retainVehicles(ArrayList<Vehicle> newVehicles) {
        ArrayList<Vehicle> updatedVehicles = new ArrayList<>();

        // keep only the new vehicles that are already in the list
        for (Vehicle newVehicle : newVehicles) {
            for (Vehicle vehicle : vehicles) {
                if (newVehicle.getVehicleId() == vehicle.getVehicleId()) {
                    updatedVehicles.add(newVehicle);
                    break;
                }
            }
        }

        // clearVehicles empties the current list object in place before setVehicles swaps in the
        // new one. updatedVehicles is a fresh list, so the clear does not touch it.
        clearVehicles();
        setVehicles(updatedVehicles);
    }
}
