/*
 * Lists phone numbers in a recycler view and opens the phone dialer, prefilled with a number, when
 * its row is tapped. The list passed to the constructor is held as is and read directly by
 * getItemCount, binding and the click handler.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;

public class DialNumberAdapter extends RecyclerView.Adapter {

    private Context context;
    private final ArrayList<String> phoneNumbers;


    public DialNumberAdapter(Context cxt, ArrayList<String> numbers) {
        this.context = cxt;
        this.phoneNumbers = numbers;
    }

    @Override
    public int getItemCount() {
        return phoneNumbers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createNumberViewHolder(parent, viewType);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindNumber((NumberViewHolder) holder, position);
    }

    public void bindNumber(NumberViewHolder holder, int position) {
        holder.numberView.setText(phoneNumbers.get(position));
        // The listener is set again on every bind, replacing the one left from the row's previous
        // position.
        holder.itemView.setOnClickListener(view -> onDialClick(holder,view));
    }

    private void onDialClick(NumberViewHolder holder,View view) {
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        // The position is read at tap time, so the number dialled follows the row's current place
        // in the list. Example: "12345" becomes the URI "tel:12345".
        phoneIntent.setData(Uri.parse("tel:" + phoneNumbers.get(holder.getAdapterPosition())));
        // Starting an activity from a context that is not an Activity requires a new task, and
        // context here is a plain Context.
        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(phoneIntent);
    }


    public NumberViewHolder createNumberViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_driver, parent, false);
        return new NumberViewHolder(view);
    }

    public class NumberViewHolder extends RecyclerView.ViewHolder {
        TextView numberView;
        public NumberViewHolder(View itemView) {
            super(itemView);
            numberView = itemView.findViewById(R.id.tvDriverNo);
        }
    }
}
