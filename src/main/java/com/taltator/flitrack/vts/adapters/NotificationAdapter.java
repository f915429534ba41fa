/*
 * Shows notifications in a RecyclerView with date headers and delete icons. bindItem turns each
 * item's millisecond timestamp into time, date and header texts. Items from under 7 days ago show
 * a dated header when their timestamp differs from the previous item's. Older items share one
 * "Older" header, shown on the first such row bound. Items without a timestamp collapse to a
 * comment with their own delete icon. Deleting tells the listener, removes the item from the
 * shared list and refreshes the list.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.model.NotificationItem;
import com.taltator.tracknsync.vts.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.VHItem> {

    /**
     * The formats, items, context and tempDate are set by the constructor.
     */
    private SimpleDateFormat headerDateFormat, timeFormat, dateFormat;
    /**
     * Holds the caller's list object itself, so removals made by the delete icons change it for
     * the caller too.
     */
    private ArrayList<NotificationItem> items;
    private Context context;
    /**
     * A single Date reused for every bind, so its value holds only during one bindItem call.
     */
    private Date tempDate;
    private OnNotificationDeleteListener listener;
    /**
     * Stays -1 until an item at least 7 days old is bound, then keeps that item's adapter position
     * for the adapter's lifetime.
     */
    private int olderHeaderPosition = -1;

    public interface OnNotificationDeleteListener {
        void onDelete(int position);
    }

    /**
     * All three formats use the device's default locale, so month names in headers follow it.
     */
    public NotificationAdapter(Context context, ArrayList<NotificationItem> items, OnNotificationDeleteListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        tempDate = new Date();
        headerDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public VHItem onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(VHItem viewHolder, int i) {
        bindItem(viewHolder, i);
    }

    static class VHItem extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_header)
        TextView tvHeader;

        @BindView(R.id.tv_alert_type)
        TextView tvAlertType;

        @BindView(R.id.tv_vehicle_no)
        TextView tvVehicleNo;

        @BindView(R.id.img_delete)
        ImageView imgDelete;

        @BindView(R.id.img_delete_old)
        ImageView imgDeleteOld;

        @BindView(R.id.tv_cmt)
        TextView tvComment;

        @BindView(R.id.tv_time)
        TextView tvTime;

        @BindView(R.id.tv_date)
        TextView tvDate;

        @BindView(R.id.panel_top)
        ViewGroup panelTop;

        @BindView(R.id.panel_bottom)
        ViewGroup panelBottom;


        VHItem(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public void bindItem(final VHItem viewHolder, int position) {

        final NotificationItem notification = items.get(viewHolder.getAdapterPosition());

        String time = "";
        String date = "";

        // The timestamp must be non-null. When it is non-empty it must be a decimal millisecond
        // count, or parseLong throws NumberFormatException. An empty timestamp takes the collapsed
        // layout in the else branch.
        if (!notification.getTimestamp().equals("")) {
            viewHolder.panelTop.setVisibility(View.VISIBLE);
            viewHolder.panelBottom.setVisibility(View.VISIBLE);

            // The older-style delete icon hides while the panels show, so a dated row offers only
            // the panel's delete icon.
            viewHolder.imgDeleteOld.setVisibility(View.INVISIBLE);

            tempDate.setTime(Long.parseLong(notification.getTimestamp()));
            time = timeFormat.format(tempDate);
            date = dateFormat.format(tempDate);

            // The header starts hidden and set to the full date, for example 05 Mar 2021. The
            // branches below decide whether to show it or change its text.
            viewHolder.tvHeader.setVisibility(View.GONE);
            viewHolder.tvHeader.setText(headerDateFormat.format(tempDate));

            if (AppUtils.daysSince(tempDate) < 7) {

                if (position > 0) {
                    // The header shows only when this timestamp string differs from the previous
                    // item's. Two notifications with the exact same timestamp share one header.
                    if (notification.getTimestamp().equalsIgnoreCase(items.get(viewHolder.getAdapterPosition() - 1).getTimestamp())) {
                        viewHolder.tvHeader.setVisibility(View.GONE);
                    } else {
                        viewHolder.tvHeader.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The first row reads "Today" only when its hh:mm a text equals the current
                    // clock minute. Otherwise it keeps the dd MMM yyyy date.
                    if (time.equalsIgnoreCase(timeFormat.format(new Date()))) {
                        viewHolder.tvHeader.setText("Today");
                    }

                    viewHolder.tvHeader.setVisibility(View.VISIBLE);
                }

            } else {
                // only the first old item shows the "Older" header
                viewHolder.tvHeader.setText("Older");
                viewHolder.tvHeader.setVisibility(View.VISIBLE);

                // Only the row at the recorded position shows "Older". Every other old row hides
                // its header.
                if (olderHeaderPosition == -1) {
                    olderHeaderPosition = viewHolder.getAdapterPosition();
                }

                if (olderHeaderPosition != viewHolder.getAdapterPosition()) {
                    viewHolder.tvHeader.setVisibility(View.GONE);
                }
            }

            Log.e("Date_Difrence : ", "" + AppUtils.daysSince(tempDate));
        } else {
            // A row without a timestamp shows only its comment, alert type and vehicle number,
            // with the separate delete icon.
            viewHolder.tvHeader.setVisibility(View.GONE);
            viewHolder.panelTop.setVisibility(View.GONE);
            viewHolder.panelBottom.setVisibility(View.GONE);
            viewHolder.imgDeleteOld.setVisibility(View.VISIBLE);

            // Padding is in pixels, 20 on each side.
            viewHolder.tvComment.setPadding(20, 20, 20, 20);
        }

        // Date and time are empty strings for entries without a timestamp, which clears any text
        // left from a recycled row.
        viewHolder.tvVehicleNo.setText(notification.getVehicleNo());
        viewHolder.tvDate.setText(date);
        viewHolder.tvTime.setText(time);
        viewHolder.tvComment.setText(notification.getComment());
        viewHolder.tvAlertType.setText(notification.getAlertType());

        // A new listener is attached on every bind, replacing the one from the row's previous
        // item.
        viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The listener receives the position before the item is removed, so it sees
                    // the index as it was. Nothing is deleted while no listener is set.
                    listener.onDelete(viewHolder.getAdapterPosition());
                    items.remove(viewHolder.getAdapterPosition());

                    // When this row showed a header, the whole list is redrawn so the next row can
                    // take over the header. Otherwise only the removal is signalled.
                    if (viewHolder.tvHeader.getVisibility() == View.VISIBLE) {
                        notifyDataSetChanged();
                    } else {
                        notifyItemRemoved(viewHolder.getAdapterPosition());
                    }
                }
            }
        });

        // Works the same way as the panel's delete icon, for rows in the collapsed layout.
        viewHolder.imgDeleteOld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDelete(viewHolder.getAdapterPosition());
                    items.remove(viewHolder.getAdapterPosition());

                    if (viewHolder.tvHeader.getVisibility() == View.VISIBLE) {
                        notifyDataSetChanged();
                    } else {
                        notifyItemRemoved(viewHolder.getAdapterPosition());
                    }
                }
            }
        });

    }

    public VHItem inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the adapter's context, with attachToRoot false so the RecyclerView
        // attaches the row itself.
        View convertView = LayoutInflater.from(context).inflate(R.layout.lay_notification, parent, false);
        return new VHItem(convertView);
    }

}
