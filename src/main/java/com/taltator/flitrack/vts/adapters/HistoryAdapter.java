/*
 * Shows command log entries in a RecyclerView, one row per entry. setItems replaces the list and
 * redraws everything. onCreateViewHolder inflates a row whose views ButterKnife binds in the
 * holder's constructor, and onBindViewHolder fills that row from the entry at its position. Each
 * row shows the command label in green or red, the time, the user, a localized result text and an
 * icon for where the command came from.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.model.CommandLog;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    private int redColor;
    /**
     * Starts empty, so getItemCount returns 0 before setItems is called. After setItems the
     * adapter holds the caller's list object itself, so later outside changes show only after a
     * notify call.
     */
    private ArrayList<CommandLog> items = new ArrayList<>();
    private Context context;

    public HistoryAdapter(Context context) {
        this.context = context;
        redColor = ResourcesCompat.getColor(context.getResources(), R.color.red, null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder viewHolder, int i) {
        bindHistoryItem(viewHolder, i);
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_command)
        TextView tvCommand;

        @BindView(R.id.img_from)
        ImageView imgFrom;

        @BindView(R.id.tv_status)
        TextView tvStatus;

        @BindView(R.id.tv_date_time)
        TextView tvDateTime;

        @BindView(R.id.tv_action_by)
        TextView tvActionBy;


        public HistoryViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public void bindHistoryItem(HistoryViewHolder viewHolder, int position) {
        HistoryViewHolder holder = viewHolder;
        // The entry's command, status and remark must be non-null, since each one has
        // equalsIgnoreCase called on it below.
        CommandLog commandLog=items.get(position);
        holder.tvCommand.setText(AppUtils.getOnOffLabel(context, commandLog.getCommand()));
        // Concatenating with an empty string turns the time value into its string form, whatever
        // its type.
        holder.tvDateTime.setText(commandLog.getTime()+"");
        holder.tvActionBy.setText(context.getResources().getString(R.string.by) + " : " + commandLog.getUserName());

        // Matching ignores case. "success" or "SUCCESS" gives the success text and "fail" gives
        // the fail text. Any other value, such as "PENDING", falls back to the send text.
        String status = commandLog.getStatus().equalsIgnoreCase("SUCCESS") ? context.getResources().getString(R.string.success) :
                commandLog.getStatus().equalsIgnoreCase("FAIL") ? context.getResources().getString(R.string.fail) : context.getResources().getString(R.string.send);

        holder.tvStatus.setText(context.getResources().getString(R.string.result) + " : " + status);

        // Only the command "on", in any case, is shown green. Every other command, including
        // "off", is red.
        if (commandLog.getCommand().equalsIgnoreCase("on")) {
            holder.tvCommand.setTextColor(ContextCompat.getColor(context, R.color.greenrefres));
        } else {
            holder.tvCommand.setTextColor(ContextCompat.getColor(context, R.color.red));
        }

        // Reset to visible first because rows are recycled. Without this, a holder last used for
        // an entry with an unknown remark would stay invisible.
        holder.imgFrom.setVisibility(View.VISIBLE);

        // "M" / "From Mobile App" = sent from the app, "W" = sent from the web
        if (commandLog.getRemark().equalsIgnoreCase("M") || commandLog.getRemark().equalsIgnoreCase("From Mobile App")) {
            holder.imgFrom.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.mobile_phone, null));
        } else if (commandLog.getRemark().equalsIgnoreCase("W")) {
            holder.imgFrom.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.web, null));
        } else {
            // INVISIBLE keeps the icon's space, so the row layout does not shift for entries with
            // no known source.
            holder.imgFrom.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Replaces the whole list and redraws every row, with no per-item change animation.
     */
    public void setItems(ArrayList<CommandLog> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public HistoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView while leaving attachment to it.
        View convertView = LayoutInflater.from(context).inflate(R.layout.lay_history, parent, false);
        return new HistoryViewHolder(convertView);
    }
}
