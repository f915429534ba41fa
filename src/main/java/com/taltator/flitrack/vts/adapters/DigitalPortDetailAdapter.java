/*
 * Shows a vehicle's digital port sessions as rows, each with start and end text, a duration and an
 * on or off status image. setItems supplies the list, and bindHolder fills each row and records
 * its position on the holder. The holder's click handler compares that position with the shared
 * selectedPosition field. The first tap on a row selects it and rebinds all rows; a later tap on
 * the same row expands or shrinks its location text.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.model.DailyEvents.Session;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

public class DigitalPortDetailAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<Session> items;
    /**
     * Adapter position of the last tapped row; -1 means no row has been tapped yet, which matches
     * no holder position.
     */
    private int selectedPosition=-1;

    public DigitalPortDetailAdapter(Context context) {
        this.context = context;
        items = new ArrayList<Session>();
    }

    /**
     * Joins the two strings with a space, then colours and bolds only the first part. For example,
     * "10:05" and "Main Road" give "10:05 Main Road" with the spans over characters 0 to 5, so the
     * time stands out from the location.
     */
    private void setPortText(AppCompatTextView textView, String value, String value1) {
        String s = value + " " + value1;
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(s);
        spannable.setSpan(new ForegroundColorSpan(android.support.v4.content.ContextCompat.getColor(context, R.color.ActionBar)), 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(boldSpan, 0, value.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spannable);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DigitalPortDetailHolder) holder, position);
    }

    public void bindHolder(DigitalPortDetailHolder holder, int position) {
        Session session = items.get(holder.getAdapterPosition());
        String startDate = session.getStartTime();
        String endDate = session.getEndTime();

        String startLocation = session.getStartLocation();
        String endLocation = session.getEndLocation();

        setPortText(holder.tvPortAlertStartLocation, startDate, startLocation);

        setPortText(holder.tvPortAlertEndLocation, endDate, endLocation);
        holder.tvPortDuration.setText(session.getDuration());
        // The stored position is what onClick compares with selectedPosition, so it must be
        // refreshed on every bind as holders move between rows.
        holder.setPosition(holder.getAdapterPosition());

        holder.ivPortStatus.setImageResource(session.isOpen() ? R.drawable.bg_port_on : R.drawable.bg_port_off);
    }

    public void setItems(ArrayList<Session> items) {
        // The given list is kept by reference, so clearItems later empties the caller's list as
        // well.
        this.items = items;
        notifyDataSetChanged();
    }

    public DigitalPortDetailHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_digital_port_detail, parent, false);
        return new DigitalPortDetailHolder(view);
    }

    public void clearItems() {
        // Clearing an empty list is skipped, but the refresh still runs either way.
        if (items.size() > 0)
            items.clear();
        notifyDataSetChanged();
    }

    class DigitalPortDetailHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.tv_port_duration)
        AppCompatTextView tvPortDuration;
        @BindView(R.id.iv_port_status)
        AppCompatImageView ivPortStatus;
        @BindView(R.id.tv_port_alert_start_location)
        AppCompatTextView tvPortAlertStartLocation;
        @BindView(R.id.tv_port_alert_end_location)
        AppCompatTextView tvPortAlertEndLocation;
        private int position;

        DigitalPortDetailHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        private void setPosition(int position) {
            this.position = position;

        }

        @Override
        public void onClick(View v) {
            // Tapping the selected row toggles the locations between 2 and 50 lines.
            if(selectedPosition==position){
                // If either text is at 2 lines, both are set to 50 so the two views stay in step.
                // A count that is neither 2 nor 50 leaves the tap with no effect.
                if(TextViewCompat.getMaxLines(tvPortAlertStartLocation)==2
                        ||TextViewCompat.getMaxLines(tvPortAlertEndLocation)==2){
                    tvPortAlertStartLocation.setMaxLines(50);
                    tvPortAlertEndLocation.setMaxLines(50);
                }else if(TextViewCompat.getMaxLines(tvPortAlertStartLocation)==50
                        ||TextViewCompat.getMaxLines(tvPortAlertEndLocation)==50){
                    tvPortAlertStartLocation.setMaxLines(2);
                    tvPortAlertEndLocation.setMaxLines(2);
                }
            }else {
                // A tap on another row only moves the selection and rebinds; the line count
                // changes on that row's next tap.
                selectedPosition=getAdapterPosition();
                notifyDataSetChanged();
            }
        }
    }

}
