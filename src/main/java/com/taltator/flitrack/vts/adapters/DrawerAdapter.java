/*
 * Lists navigation drawer entries, each an icon and a title, and reports taps by adapter position
 * to the OnItemClickListener passed in. setItems replaces the list and redraws it, and
 * getItemTitle reads a title by the same position a click reports.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.model.DrawerItem;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

public class DrawerAdapter extends RecyclerView.Adapter {

    public static interface OnItemClickListener {
        public void onItemClick(int pos);
    }

    class VHDrawer extends RecyclerView.ViewHolder {
        @BindView(R.id.imgDrawer)
        ImageView imgDrawer;
        @BindView(R.id.txtDrawer)
        TextView tvDrawer;

        public VHDrawer(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The position is read when the tap happens, not when the row was bound.
            itemView.setOnClickListener(v -> onItemClicked(v));
        }

        private void onItemClicked(View v) {
            // With a null listener taps do nothing.
            if (listener != null) {
                listener.onItemClick(getAdapterPosition());
            }
        }

    }

    private Context context;
    private ArrayList<DrawerItem> items;
    private OnItemClickListener listener;
    private String versionSuffix;

    public DrawerAdapter(String versionSuffix, Context context, OnItemClickListener listener) {
        this.versionSuffix = versionSuffix;
        this.context = context;
        items = new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        this.bindDrawer((VHDrawer) viewHolder, i);
    }


    public void bindDrawer(VHDrawer holder, int i) {
        DrawerItem item = items.get(i);

        holder.imgDrawer.setImageResource(item.getIconResource());
        holder.tvDrawer.setText(item.getTitle());

        // For this build, the last entry also shows the suffix
        if (AppPreferences.getInstance(context).getPackageName().contains("routeinfotechtrackingsolution")) {
            // Only the final row gets the suffix: with three items, i == 2 turns a title "About"
            // into "About " plus versionSuffix, and every other row keeps the plain title set
            // above.
            boolean isLastItem = i == items.size() - 1;
            if (isLastItem) {
                holder.tvDrawer.setText(item.getTitle().concat(" ").concat(versionSuffix));
            }
        }

    }

    public void setItems(ArrayList<DrawerItem> items) {
        // Keeps the caller's list object, not a copy.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions; hasStableIds is left at its default, so RecyclerView does not rely on
        // them.
        return i;
    }

    public VHDrawer createHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.lay_drawer_item, viewGroup, false);
        return new VHDrawer(view);
    }

    public String getItemTitle(int pos) {
        return items.get(pos).getTitle();
    }
}
