/*
 * Shows dashboard vehicles in a list for playback selection, each row with a vehicle icon, number,
 * location and play icon, and filters them by vehicle number or location. PlaybackFilter records
 * the query in filterText and publishes the matching vehicles. getView then highlights the first
 * occurrence of the query in both text fields. Rows are recycled through a tagged view holder that
 * is also stored in the holder field. The two highlight helpers write through that field, so they
 * only act on the row that the current getView call has just prepared. Vehicles with status NODATA
 * hide their location and play controls.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.flitrack.vts.extra.ReportIconProvider;
import com.taltator.flitrack.vts.model.DashboardVehicle;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;
import java.util.Locale;

public class PlaybackOverviewAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private ArrayList<DashboardVehicle> items;
    private ArrayList<DashboardVehicle>allItems;
    /**
     * Created on first request and then reused for every search.
     */
    private PlaybackFilter filter;
    /**
     * Last query passed to the filter, read by getView to place the highlight.
     */
    private String filterText="";
    private final StyleSpan boldSpan;
    private ReportIconProvider iconHelper;
    /**
     * Holder of the row being built by the current getView call; the highlight helpers depend on
     * it.
     */
    private PlaybackViewHolder holder;

    public PlaybackOverviewAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.allItems = new ArrayList<>();
        this.boldSpan = new StyleSpan(Typeface.BOLD);
        this.iconHelper = new ReportIconProvider(context);
    }


    /**
     * Writes to holder.locationView, so it must run only after getView has pointed holder at the
     * current row.
     */
    private void highlightLocation(Spannable spanText,int start,int end){
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
        spanText.setSpan(fcs,start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(boldSpan,start,end,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        holder.locationView.setText(spanText, TextView.BufferType.SPANNABLE);
    }

    private void highlightVehicleNumber(Spannable spanText, int start, int end){
        // Creates a new bold span on each call, whereas highlightLocation reuses the shared
        // boldSpan field.
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
        spanText.setSpan(fcs,start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(boldSpan,start,end,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        holder.vehicleNoView.setText(spanText, TextView.BufferType.SPANNABLE);
    }

    /**
     * Clears both lists in place. After setItems they are the same list, so the caller's list is
     * emptied too.
     */
    public void clear(){
        items.clear();
        allItems.clear();
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<DashboardVehicle> items) {
        // The caller's list is held, not copied, as both the shown set and the unfiltered set.
        this.items = items;
        this.allItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {

        if(filter == null)
            filter = new PlaybackFilter();

        return filter;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its holder in the tag, so view lookups happen only when a
        // new row is inflated.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lay_playback_overview, parent, false);
            holder = new PlaybackViewHolder();
            holder.vehicleImage = (ImageView) convertView.findViewById(R.id.imgVehicle);
            holder.vehicleNoView = (TextView) convertView.findViewById(R.id.txtV_No);
            holder.locationView = (TextView) convertView.findViewById(R.id.txtLocation);
            holder.locationIcon = (ImageView) convertView.findViewById(R.id.img_location);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.img_play);
            convertView.setTag(holder);
        } else
            holder = (PlaybackViewHolder) convertView.getTag();

        DashboardVehicle vehicle = items.get(position);

        // Any exception while setting or highlighting text is printed and skipped, so the icon and
        // visibility steps below still run for this row.
        try {
            holder.vehicleNoView.setText(vehicle.getVehicleNo());
            holder.locationView.setText(vehicle.getLocation());

            // Example: with filterText "ka01" and vehicle number "KA01AB1234", the lowercased
            // number gives start 0 and end 4, so "KA01" is shown in red bold.
            String vehicleNo = vehicle.getVehicleNo().toLowerCase(Locale.ENGLISH);
            String location = vehicle.getLocation().toLowerCase(Locale.ENGLISH);


            if (vehicleNo.contains(filterText)) {
                int start = vehicleNo.indexOf(filterText);
                int end = start + filterText.length();

                Spannable spanText = Spannable.Factory.getInstance().newSpannable(holder.vehicleNoView.getText());
                highlightVehicleNumber(spanText, start, end);
            }

            if (location.contains(filterText)) {
                int start = location.indexOf(filterText);
                int end = start + filterText.length();

                Spannable spanText = Spannable.Factory.getInstance().newSpannable(holder.locationView.getText());
                highlightLocation(spanText, start, end);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The icon is chosen from the vehicle's type and status by ReportIconProvider.
        holder.vehicleImage.setImageDrawable(ContextCompat.getDrawable(context,iconHelper.getFallbackIconResource(vehicle.getVehicleType(),vehicle.getStatus())));

        // Visibility is set in both branches because a recycled row may still carry the previous
        // vehicle's state. The status comparison ignores case.
        if (vehicle.getStatus().equalsIgnoreCase("NODATA")) {
            holder.locationView.setVisibility(View.GONE);
            holder.locationIcon.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.GONE);
        } else {
            holder.locationView.setVisibility(View.VISIBLE);
            holder.locationIcon.setVisibility(View.VISIBLE);
            holder.playIcon.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    private static class PlaybackViewHolder{
        ImageView vehicleImage;
        TextView vehicleNoView;
        TextView locationView;
        ImageView locationIcon;
        ImageView playIcon;

    }

    private class PlaybackFilter extends Filter{

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Stored before filtering, so the next getView highlights this query. This runs on the
            // Filter's worker thread.
            filterText = constraint.toString();

            FilterResults filterResults = new FilterResults();

            // This local list shadows the adapter's items field, which changes only in
            // publishResults.
            ArrayList<DashboardVehicle> items;

            if(constraint.length()>0) {
                String vehicleName = constraint.toString().toLowerCase();
                int size = allItems.size();

                items = new ArrayList<>();

                for(int i=0;i<size;i++){
                    // A vehicle matches when the lowercased query occurs in its vehicle number or
                    // its location.
                    if(allItems.get(i).getVehicleNo().toLowerCase().contains(vehicleName)||
                            allItems.get(i).getLocation().toLowerCase().contains(vehicleName)) {
                        items.add(allItems.get(i));
                    }
                }

                filterResults.count = items.size();
                filterResults.values = items;
            } else {
                // An empty query restores the full unfiltered list.
                filterResults.count = allItems.size();
                filterResults.values = allItems;
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Every result is applied, including an empty list when nothing matches.
            items = (ArrayList<DashboardVehicle>) results.values;
            notifyDataSetChanged();
        }
    }

}
