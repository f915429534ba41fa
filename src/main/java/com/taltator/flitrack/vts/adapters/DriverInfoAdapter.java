/*
 * Shows driver contacts in a recycler view, each with vehicle number, driver name, contact number
 * and a photo, and filters them by vehicle number or name. setItems installs one list as both the
 * shown set and the unfiltered set. DriverFilter records the query in filterText and publishes the
 * matching contacts, and each later bind highlights the first occurrence of that query in red
 * bold. Photos are fetched from the configured server with caching turned off, falling back to a
 * bundled drawable when there is no image id or the fetch fails. Tapping a row's call icon hands
 * its contact to the DriverSelectListener.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.model.DriverContact;
import com.taltator.flitrack.vts.widgets.ImageTransformation;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;
import java.util.Locale;

public class DriverInfoAdapter extends RecyclerView.Adapter implements Filterable {

    private Context context;
    private ArrayList<DriverContact> items;
    private ArrayList<DriverContact> allItems;
    private DriverSelectListener listener;
    /**
     * One bold span shared by every highlight this adapter draws.
     */
    private final StyleSpan boldSpan;
    /**
     * Last query passed to the filter, read by bindDriver to place the highlight in each row.
     */
    private String filterText = "";
    /**
     * Server root for photo requests, read once at construction from AppPreferences.
     */
    private String baseUrl;
    /**
     * One transformation instance shared by every photo and fallback load.
     */
    private ImageTransformation imageTransform;

    public DriverInfoAdapter(Context context,DriverSelectListener listener) {
        this.context = context;
        this.items = new ArrayList<>();
        this.allItems = new ArrayList<>();
        this.listener = listener;
        this.boldSpan = new StyleSpan(Typeface.BOLD);
        this.baseUrl = AppPreferences.getInstance(context).getBaseUrl();

        // Appends "/" when the base URL does not already end with one, so the image path joined in
        // bindDriver starts after a separator.
        if(!String.valueOf(baseUrl.charAt(baseUrl.length()-1)).equals("/"))
            baseUrl = baseUrl+"/";

        imageTransform = new ImageTransformation();
    }

    private void highlightText(Spannable spanText,int start,int end,TextView v){
        // A red colour span and the shared bold span mark the characters from start to end, and
        // the spannable is then set back as the view's text.
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
        spanText.setSpan(fcs,start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(boldSpan,start,end,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        v.setText(spanText, TextView.BufferType.SPANNABLE);
    }

    private DriverContact getDriver(int position){
        // Indexes the shown list, so the call button's position maps to the filtered rows.
        return items.get(position);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDriverViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDriver((DriverInfoViewHolder) holder,position);
    }

    public void bindDriver(DriverInfoViewHolder holder, int position) {
        // The three text views are set first, because the highlight step below copies their
        // current text into a new Spannable.
        DriverContact driverInfo = items.get(position);
        holder.vehicleNumberView.setText(driverInfo.getVehicleNo());
        holder.driverNameView.setText(driverInfo.getEmployee());
        holder.driverNoView.setText(driverInfo.getContactNo());

        // An empty id or "0" means there is no stored photo, so the bundled delivery_man drawable
        // is shown without a network request.
        if(!driverInfo.getImageOfEmployee().equals("") && !driverInfo.getImageOfEmployee().equals("0")) {
            holder.progressBar.setVisibility(View.VISIBLE);

            // Both memory and network caches are bypassed, so every bind fetches the photo from
            // the server again. The progress bar stays visible until Picasso reports success or
            // error.
            Picasso.with(context).load(baseUrl + "jsp/showimage.jsp?imageId=" + driverInfo.getImageOfEmployee())
                    .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                    .fit().centerCrop()
                    .transform(imageTransform)
                    .into(holder.photoView, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    holder.progressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onError() {
                    // On failure the bar is hidden and the bundled drawable is loaded with the
                    // same crop and transformation as a real photo.
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    Picasso.with(context)
                            .load(R.drawable.delivery_man)
                            .centerCrop()
                            .transform(imageTransform)
                            .fit()
                            .into(holder.photoView);
                }
            });
        } else {
            holder.progressBar.setVisibility(View.INVISIBLE);
            Picasso.with(context)
                    .load(R.drawable.delivery_man)
                    .centerCrop()
                    .transform(imageTransform)
                    .fit()
                    .into(holder.photoView);
        }


        String name = driverInfo.getEmployee().toLowerCase(Locale.getDefault());
        String vehicleNo = driverInfo.getVehicleNo().toLowerCase(Locale.getDefault());

        // Example: with filterText "ram" and name "sri ram", start is 4 and end is 7, so "ram" is
        // highlighted. Only the first occurrence is marked.
        if(name.contains(filterText)){
            int start = name.indexOf(filterText);
            int end = start + filterText.length();

            Spannable spanText = Spannable.Factory.getInstance().newSpannable(holder.driverNameView.getText());
            highlightText(spanText,start,end,holder.driverNameView);

        }
        // The vehicle number is checked independently of the name, so one query can highlight both
        // fields when it occurs in each.
        if(vehicleNo.contains(filterText)){
            int start = vehicleNo.indexOf(filterText);
            int end = start + filterText.length();

            Spannable spanText = Spannable.Factory.getInstance().newSpannable(holder.vehicleNumberView.getText());
            highlightText(spanText,start,end,holder.vehicleNumberView);
        }


    }

    public void setItems(ArrayList<DriverContact> items) {
        // The caller's list is held, not copied, as both the shown set and the unfiltered set.
        this.items = items;
        this.allItems = items;
        notifyDataSetChanged();
    }

    public DriverInfoViewHolder createDriverViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_driver_info,parent,false);
        return new DriverInfoViewHolder(view);
    }



    public class DriverInfoViewHolder extends RecyclerView.ViewHolder{

        private TextView vehicleNumberView;
        private TextView driverNameView;
        private TextView driverNoView;
        private ImageView callButton;
        private ImageView photoView;
        private ProgressBar progressBar;

        public DriverInfoViewHolder(View itemView) {
            super(itemView);
            vehicleNumberView = (TextView)itemView.findViewById(R.id.tv_vehicle_number);
            driverNameView = (TextView)itemView.findViewById(R.id.tv_driver_name);
            driverNoView = (TextView) itemView.findViewById(R.id.tv_driver_no);
            photoView = (ImageView) itemView.findViewById(R.id.img_latter);
            callButton = (ImageView) itemView.findViewById(R.id.img_call);
            progressBar= (ProgressBar) itemView.findViewById(R.id.pb_image);

            // The contact is looked up by getAdapterPosition at tap time, so it matches the row's
            // current position. The listener is optional.
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null)
                        listener.onDriverSelected(getDriver(getAdapterPosition()));
                }
            });
        }
    }

    /**
     * Empties the shown list in place. While no separate filtered list has been published, this is
     * the same list as allItems, so the unfiltered set is emptied too.
     */
    public void clear(){
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new DriverFilter();
    }

    private class DriverFilter extends Filter{

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            // Stored before filtering, so the next bind of each row highlights this query.
            // performFiltering runs on the Filter's worker thread.
            filterText = constraint.toString();
            FilterResults filterResults = new FilterResults();

            ArrayList<DriverContact> driverLocations;

            if(constraint.length()>0) {
                String driverName = constraint.toString().toLowerCase();
                int size = allItems.size();

                driverLocations = new ArrayList<>();

                for(int i=0;i<size;i++){
                    // A contact matches when the lowercased query occurs in either its vehicle
                    // number or its employee name.
                    if(allItems.get(i).getVehicleNo().toLowerCase().contains(driverName) ||
                            allItems.get(i).getEmployee().toLowerCase().contains(driverName)) {
                        driverLocations.add(allItems.get(i));
                    }
                }

                filterResults.count = driverLocations.size();
                filterResults.values = driverLocations;
            } else {
                filterResults.count = allItems.size();
                filterResults.values = allItems;
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Every result is applied, including an empty list when nothing matches.
            items = (ArrayList<DriverContact>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Callback for the call icon, receiving the contact of the tapped row.
     */
    public interface DriverSelectListener{
        void onDriverSelected(DriverContact driver);
    }

}
