/*
 * Shows GPS devices in an expandable list where each device is a group with exactly one child, a
 * detail panel with an edit button. setGroups copies the incoming list into items and appends it
 * to allItems. GroupFilter searches allItems by vehicle number or location and publishes the
 * result into items, which every group and child method indexes by group position. getGroupView
 * builds the header text, stores its TextView in tvGroup, then calls applyHighlight, which writes
 * the highlighted text back through that field. A tap on edit passes the child's device to the
 * OnEditClickListener.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.design.widget.FloatingActionButton;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.model.GpsDeviceItem;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;
import java.util.Locale;

public class GpsDeviceOverviewAdapter extends BaseExpandableListAdapter implements Filterable {

    static class MyChildViewHolder {

        @BindView(R.id.fab_edit)
        FloatingActionButton fabEdit;
        @BindView(R.id.tv_vehicle_number)
        TextView tvVehicleNumber;
        @BindView(R.id.tv_vehicle_name)
        TextView tvVehicleName;
        @BindView(R.id.tv_sim_number)
        TextView tvSimNumber;
        @BindView(R.id.tv_created_date)
        TextView tvCreatedDate;
        @BindView(R.id.tv_activation_date)
        TextView tvActivateDate;
        @BindView(R.id.tv_total_port)
        TextView tvTotalPort;
        @BindView(R.id.tv_company)
        TextView tvCompany;
        @BindView(R.id.tv_location)
        TextView tvLocation;
        @BindView(R.id.tv_device_model)
        TextView tvDeviceModel;
        @BindView(R.id.tv_imei_number)
        TextView tvImeiNumber;

        MyChildViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public interface OnEditClickListener {
        void onEditClick(GpsDeviceItem item);
    }


    /**
     * Scratch state for the latest getGroupView call, overwritten on each call.
     */
    Spannable spannable;
    int start, end;
    private ArrayList<GpsDeviceItem> items;
    private final ArrayList<GpsDeviceItem> allItems;
    private Context context;
    private OnEditClickListener listener;
    private GroupFilter filter;
    private TextView tvGroup;
    private String searchText = "";
    /**
     * Holder of the child row last built or reused, shared between calls and only meaningful
     * inside getChildView.
     */
    private MyChildViewHolder childHolder;

    public GpsDeviceOverviewAdapter(Context context, OnEditClickListener listener) {
        this.context = context;
        this.listener = listener;
        items = new ArrayList<>();
        allItems = new ArrayList<>();
    }

    public void clearItems() {
        items.clear();
        allItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int i, int i1) {
        // Each group has one child, so the child is the group's device and the child index is
        // ignored.
        return items.get(i);
    }

    @Override
    public long getChildId(int i, int i1) {
        // Always 0 here, since getChildrenCount returns 1.
        return i1;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {

        // A recycled row keeps its holder in the view tag, so view lookups run only when a row is
        // first inflated.
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.lay_child_gps_device, viewGroup, false);
            childHolder = new MyChildViewHolder(view);
            view.setTag(childHolder);
        } else {
            childHolder = (MyChildViewHolder) view.getTag();
        }

        final GpsDeviceItem item = items.get(i);

        // Each label gets a ":  " prefix; a null value shows as "null" through string
        // concatenation.
        childHolder.tvVehicleNumber.setText(":  " + item.getVehicleNumber());
        childHolder.tvVehicleName.setText(":  " + item.getVehicleName());
        childHolder.tvSimNumber.setText(":  " + item.getSimNumber());
        childHolder.tvCreatedDate.setText(":  " + item.getCreatedDate());
        childHolder.tvActivateDate.setText(":  " + item.getActivationDate());
        childHolder.tvTotalPort.setText(":  " + item.getTotalPorts());
        childHolder.tvCompany.setText(":  " + item.getCompany());
        childHolder.tvLocation.setText(":  " + item.getLocation());
        childHolder.tvDeviceModel.setText(":  " + item.getDeviceModel());
        childHolder.tvImeiNumber.setText(":  " + item.getImeiNumber());

        // A new listener is set on every bind so a reused row edits the device it now shows,
        // captured in item.
        childHolder.fabEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditClick(item);
                }
            }


        });
        return view;
    }

    @Override
    public int getChildrenCount(int i) {
        return 1;
    }

    @Override
    public Filter getFilter() {
        // Created on first use and reused after that.
        if (filter == null)
            filter = new GroupFilter();
        return filter;
    }

    @Override
    public Object getGroup(int i) {
        return items.get(i);
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // A new header view is inflated on every call; the passed view is not reused.
        View groupView = inflater.inflate(R.layout.lay_group_gps_device, viewGroup, false);
        tvGroup = (TextView) groupView.findViewById(R.id.tv_group);
        ImageView imgDevice = (ImageView) groupView.findViewById(R.id.img_status);
        ImageView imgIndicator = (ImageView) groupView.findViewById(R.id.img_indicator);

        GpsDeviceItem item = items.get(i);
        tvGroup.setText(item.getVehicleNumber() + " - " + item.getVehicleName());

        // Only the vehicle number is searched here, and it opens the header text, so its indexes
        // match that text: "ka01" with searchText "01" gives start 2 and end 4.
        String _veh = items.get(i).getVehicleNumber().toLowerCase(Locale.ENGLISH);
        if (_veh.contains(searchText)) {
            start = _veh.indexOf(searchText);
            end = start + searchText.length();

            spannable = Spannable.Factory.getInstance().newSpannable(tvGroup.getText());

            applyHighlight(spannable, start, end);
        }

        // Red is the default, so any non-null flag other than "true" shows a red dot.
        int devIcon = R.drawable.red_dot;
        String devStatus = item.getStatusFlag();

        switch (devStatus) {
            case "true":
                devIcon = R.drawable.green_dot;
                break;
            case "false":
                devIcon = R.drawable.red_dot;
                break;
        }

        imgDevice.setImageResource(devIcon);
        // b is the group's expanded state: up arrow when open, down arrow when closed.
        imgIndicator.setImageResource((b) ? R.drawable.ic_up_arrow : R.drawable.ic_down_arrow);

        return groupView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * Must run after getGroupView has set tvGroup, because the spanned text goes to that field,
     * not to a passed view.
     */
    public void applyHighlight(Spannable spn, int start, int end) {


        StyleSpan bss = new StyleSpan(Typeface.BOLD); // Span to make text bold
        spn.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // Span to set text color to red
        spn.setSpan(bss, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        tvGroup.setText(spn, TextView.BufferType.SPANNABLE);
    }

    /**
     * Shows a copy of the caller's list, which clearItems leaves as it is; calling again without
     * clearItems adds duplicates to allItems.
     */
    public void setGroups(ArrayList<GpsDeviceItem> items) {
        this.items = new ArrayList<>(items);
        this.allItems.addAll(items);
        notifyDataSetChanged();
    }

    private class GroupFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence query) {

            // Written on Filter's worker thread and read by getGroupView when the list redraws.
            searchText = query.toString().toLowerCase();

            final FilterResults results = new FilterResults();
            if (query.length() > 0) {
                final String key = query.toString().toLowerCase();
                final int count = allItems.size();
                final ArrayList<GpsDeviceItem> filtered = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    // Matches case-insensitively on vehicle number or location, though only the
                    // number gets highlighted.
                    if (allItems.get(i).getVehicleNumber().toLowerCase().contains(key) || allItems.get(i).getLocation().toLowerCase().contains(key))
                        filtered.add(allItems.get(i));
                }
                results.count = filtered.size();
                results.values = filtered;
            } else {
                results.count = allItems.size();
                // An empty query publishes allItems itself, so items and allItems share one list
                // until setGroups copies again.
                results.values = allItems;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence arg0, FilterResults arg1) {
            items = (ArrayList<GpsDeviceItem>) arg1.values;
            notifyDataSetChanged();
        }
    }
}
