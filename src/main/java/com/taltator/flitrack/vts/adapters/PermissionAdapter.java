/*
 * Shows a list of permissions in a recycler view, each with a name, a description and a status
 * icon, and reports row taps to a PermissionClickListener by position. setPermissions replaces the
 * whole list and redraws it. getPermission lets the listener map a reported position back to its
 * item.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.flitrack.vts.model.PermissionItem;
import com.taltator.flitrack.vts.main.PermissionActivity;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

public class PermissionAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty, so the list can be drawn before setPermissions is called.
     */
    ArrayList<PermissionItem> permissions = new ArrayList<>();
    Context context;
    /**
     * Optional; a null listener makes taps do nothing.
     */
    private PermissionClickListener listener;

    public PermissionAdapter(PermissionActivity context,PermissionClickListener listener) {
        this.context = context;
        this.listener=listener;
    }

    @Override
    public int getItemCount() {
        return permissions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPermissionViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPermission((PermissionViewHolder)holder,position);
    }

    public void bindPermission(PermissionViewHolder holder,int position){
        PermissionItem item = permissions.get(position);
        holder.nameView.setText(item.getName());
        holder.descriptionView.setText(item.getDescription());
        // Logs each bound status at error level under the tag "adapter".
        Log.e("adapter",""+ item.getPermissionStatus());

        // Status 0 shows the granted icon; every other value shows the cancel icon.
        if(item.getPermissionStatus()==0){
            holder.iconView.setImageResource(R.drawable.ic_permission_true);
        }else {
            holder.iconView.setImageResource(R.drawable.ic_cancel);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it reflects the row's current place in the
                // list.
                if(listener!=null)
                    listener.onPermissionClick(holder.getAdapterPosition());
            }
        });
    }

    public void setPermissions(ArrayList<PermissionItem> permissions) {
        // The given list is held, not copied, and every row is redrawn.
        this.permissions = permissions;
        notifyDataSetChanged();
    }

    public PermissionViewHolder createPermissionViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context rather than the stored one.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_permission_list,parent,false);
        return new PermissionViewHolder(view);
    }

    public class PermissionViewHolder extends RecyclerView.ViewHolder{

        TextView nameView,descriptionView;
        ImageView iconView;

        public PermissionViewHolder(View convertView) {
            super(convertView);
            nameView = (TextView) convertView.findViewById(R.id.tv_permission_name);
            iconView = (ImageView) convertView.findViewById(R.id.iv_permission);
            descriptionView=(TextView)convertView.findViewById(R.id.tv_permission_description);
        }
    }

    /**
     * Lets the click listener turn a reported position into its PermissionItem.
     */
    public PermissionItem getPermission(int position) {
        return permissions.get(position);
    }

    public interface PermissionClickListener{
        void onPermissionClick(int position);
    }
}
