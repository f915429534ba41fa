/*
 * Keeps one CheckableItem per port and lets the user tick ports and drag them into order; the
 * ports list is shared by every method, and its order is both the on-screen order and the saved
 * order. applyPortOrder turns a saved setting into ticks and order, and the rows edit those items.
 * moveItem reorders the list during a drag, and getSelectedPorts writes the setting back out.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taltator.flitrack.vts.model.CheckableItem;
import com.taltator.flitrack.vts.widgets.dragdrop.DragStartListener;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

/**
 * The ports a user can show on the dashboards, each with a check box and a drag handle. The port
 * setting is the checked port names, in list order, joined by commas, e.g. "GPS,IGNITION".
 */
public class PortSettingAdapter extends RecyclerView.Adapter<PortSettingAdapter.PortHolder> {

    /**
     * The constructor makes one item per name, in this order, so this is the list order until
     * applyPortOrder or moveItem changes it.
     */
    private static final String[] PORT_NAMES = {"IGNITION", "POWER", "GPS", "AC", "DOOR", "FUEL"};

    private Context context;
    private DragStartListener dragStartListener;
    private ArrayList<CheckableItem> ports;

    public PortSettingAdapter(Context context, DragStartListener dragStartListener) {
        this.context = context;
        this.dragStartListener = dragStartListener;
        this.ports = new ArrayList<>();
        for (String name : PORT_NAMES)
            ports.add(new CheckableItem(name));
    }

    /**
     * The saved ports come first, checked and in their saved order; the others follow unchecked.
     */
    public void applyPortOrder(String portInfo) {
        ArrayList<CheckableItem> ordered = new ArrayList<>();
        // Names are trimmed and compared ignoring case. For "gps, Ignition,GPS,X": GPS is taken,
        // then IGNITION; the second GPS is skipped by the contains check, and X matches nothing.
        // An empty setting matches no port, so every port ends up unchecked.
        for (String name : portInfo.split(",")) {
            for (CheckableItem port : ports) {
                if (port.getTitle().equalsIgnoreCase(name.trim()) && !ordered.contains(port)) {
                    port.setChecked(true);
                    ordered.add(port);
                }
            }
        }
        // Ports the setting did not name keep their previous relative order, e.g. POWER, AC, DOOR,
        // FUEL, and are forced unchecked.
        for (CheckableItem port : ports) {
            if (!ordered.contains(port)) {
                port.setChecked(false);
                ordered.add(port);
            }
        }
        // The ordered list holds the same item objects, so it replaces ports without losing them.
        ports = ordered;
        notifyDataSetChanged();
    }

    /**
     * Walks the items in list order, so a drag changes the saved order too; the result is empty
     * when nothing is checked.
     */
    public String getSelectedPorts() {
        StringBuilder selected = new StringBuilder();
        for (CheckableItem port : ports) {
            if (port.getChecked()) {
                if (selected.length() > 0)
                    selected.append(",");
                selected.append(port.getTitle());
            }
        }
        return selected.toString();
    }

    public void moveItem(int from, int to) {
        // Remove then insert: [A,B,C,D] moved from 0 to 2 gives [B,C,A,D]. Both indexes must be
        // valid positions.
        ports.add(to, ports.remove(from));
        notifyItemMoved(from, to);
    }

    @Override
    public int getItemCount() {
        return ports.size();
    }

    @Override
    public PortHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_port_setting, parent, false);
        return new PortHolder(view);
    }

    @Override
    public void onBindViewHolder(PortHolder holder, int position) {
        CheckableItem port = ports.get(position);
        // Clears the listener of the recycled row first; otherwise setChecked below would fire it
        // and write into the item the row showed before.
        holder.cbPort.setOnCheckedChangeListener(null);
        holder.cbPort.setText(port.getTitle());
        holder.cbPort.setChecked(port.getChecked());
        // The lambda captures this row's item, so a tick goes straight into the CheckableItem that
        // getSelectedPorts reads.
        holder.cbPort.setOnCheckedChangeListener((buttonView, isChecked) -> port.setChecked(isChecked));
    }

    class PortHolder extends RecyclerView.ViewHolder {
        AppCompatCheckBox cbPort;
        ImageView imgDrag;

        PortHolder(View itemView) {
            super(itemView);
            cbPort = itemView.findViewById(R.id.cb_port);
            imgDrag = itemView.findViewById(R.id.img_drag);
            imgDrag.setOnTouchListener((v, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
                    dragStartListener.startDrag(this);
                // Returning false leaves the touch unconsumed, so the event is not swallowed by
                // the handle.
                return false;
            });
        }
    }
}
