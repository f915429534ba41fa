/*
 * Shows vehicle markers in a list with a park switch, a blinking background for active ids and
 * search-term highlighting, and reports row clicks and switch changes to a ParkingActionListener.
 * setData stores the list, sorts active ids to the front, then runs ParkingFilter. The filter
 * records the query, publishes the matching subset into displayedObjects and triggers a full
 * rebind. Each bind reads displayedObjects, activeIds, filterText and the parking ids saved in
 * AppPreferences. Unchecking a switch removes that id from activeIds, so later binds stop blinking
 * the row.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.extra.ReportIconProvider;
import com.taltator.flitrack.vts.model.VehicleMarker;
import com.taltator.tracknsync.vts.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class ParkingObjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private Context context;
    /**
     * Rows currently on screen; publishResults replaces this with the filtered list.
     */
    private ArrayList<VehicleMarker> displayedObjects;
    /**
     * Full list that each filter pass searches. It keeps the order set by the sort in setData.
     */
    private ArrayList<VehicleMarker> allObjects;
    private ParkingActionListener listener;
    /**
     * Ids whose rows blink and keep their switch enabled. setData adopts the caller's list by
     * reference, and onCheckChanged removes ids from it.
     */
    private ArrayList<Integer> activeIds;
    private ReportIconProvider iconProvider;
    private AppPreferences preferences;
    /**
     * Last query, written by performFiltering and read by bind to choose which text to highlight.
     */
    private String filterText="";

    public ParkingObjectAdapter(Context context, ParkingActionListener listener) {
        this.context = context;
        this.displayedObjects = new ArrayList<>();
        this.allObjects = new ArrayList<>();
        activeIds=new ArrayList<>();
        iconProvider = new ReportIconProvider(context);
        preferences=new AppPreferences(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return displayedObjects.size();
    }

    /**
     * Returning the position makes every row its own view type, so a recycled holder is only
     * reused for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_parking_object_item, parent, false);
        return new VHNormal(itemView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((VHNormal) holder).bind(position);
    }

    /**
     * Both lists point at the caller's list, which is sorted in place. The filter then copies from
     * it, so displayedObjects becomes a new list once results are published. Example: activeIds
     * [7] and ids [3, 7, 5] sort to [7, 3, 5].
     */
    public void setData(ArrayList<VehicleMarker> objects, ArrayList<Integer> activeIds, String filterData){
        this.filterText=filterData;
        this.activeIds=activeIds;
        displayedObjects = objects;
        allObjects = objects;
        Collections.sort(displayedObjects, (o1, o2) -> prioritizeActive(activeIds, o1, o2));
        getFilter().filter(filterData);
    }

    // Objects whose id is in the active list are sorted to the front.
    private static int prioritizeActive(ArrayList<Integer> activeVehicleIds, VehicleMarker o1, VehicleMarker o2) {
        // Two active or two inactive objects compare equal, so the stable sort keeps their
        // existing order among themselves.
        boolean active1 = activeVehicleIds.contains(o1.getObjectId());
        boolean active2 = activeVehicleIds.contains(o2.getObjectId());
        if(active1 == active2){ return 0;
        }
        else if (active1){return -1;
        } else{ return 1;}
    }

    /**
     * Holds one row's views; bind wires them to the marker at a given position.
     */
    class VHNormal extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_object)
        AppCompatImageView ivObject;
        @BindView(R.id.tv_object_no)
        AppCompatTextView tvObjectNo;
        @BindView(R.id.tv_address)
        AppCompatTextView tvAddress;
        @BindView(R.id.sw_park)
        SwitchCompat swPark;
        @BindView(R.id.lay)
        ViewGroup lay;
        @BindView(R.id.bg_blink)
        View bgBlink;

        VHNormal(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Forwards the bind-time position and marker, and does nothing when no listener was given.
         */
        private void onItemClick(int position, VehicleMarker item, View v) {
            if (listener != null) {
                listener.onObjectClick(position, item);
            }
        }

        /**
         * The listener is told first, for both checked and unchecked. The cleanup below runs only
         * on uncheck.
         */
        private void onCheckChanged(int position, VehicleMarker item, Animation anim, CompoundButton buttonView, boolean isChecked) {
            if (listener != null) {
                listener.onObjectCheckChanged(position, item, isChecked);
            }
            if (!isChecked) {
                bgBlink.setAlpha(0.0f);
                bgBlink.clearAnimation();
                anim.cancel();
                anim.reset();
                // Mirrors the enable rule in bind. Once the id leaves activeIds, a row whose
                // status is not "stop" no longer qualifies for an enabled switch, so it is
                // disabled now rather than on the next bind.
                if (!item.getObjectStatus().equalsIgnoreCase("stop")
                &&activeIds.contains(item.getObjectId())) {
                    swPark.setEnabled(false);
                    swPark.setChecked(false);
                }
                // Integer.valueOf makes the argument an object, so remove(Object) drops the id by
                // value and not by index.
                activeIds.remove(Integer.valueOf(item.getObjectId()));
            }
        }

        /**
         * The position and item captured by the listeners below are the ones from this bind, and
         * stay until the row is bound again.
         */
        void bind(int position) {
            final VehicleMarker item = displayedObjects.get(position);
            itemView.setOnClickListener(v -> onItemClick(position, item, v));
            tvObjectNo.setText(item.getObjectNumber());
            tvAddress.setText(item.getLocation());
            ivObject.setImageDrawable(ContextCompat.getDrawable(context, iconProvider.getMapIconResource(item.getObjectType(), item.getObjectStatus())));
            // Detaching the listener first keeps the setChecked calls below from running
            // onCheckChanged and notifying the listener.
            swPark.setOnCheckedChangeListener(null);
            // The switch is usable when the status equals "stop" in any case, or when the id is
            // active. Its checked state comes from the saved parking ids, compared as strings.
            if(item.getObjectStatus().equalsIgnoreCase("stop")||
                    (activeIds.contains(item.getObjectId()))){
                swPark.setEnabled(true);

                boolean check=preferences.getParkingObjectIds().
                        contains(String.valueOf(item.getObjectId()));
                Log.e("check","check "+check);
                swPark.setChecked(check);
            }else {
                swPark.setEnabled(false);
                swPark.setChecked(false);
            }
            // A fresh animation per bind. The same instance is handed to onCheckChanged, so an
            // uncheck cancels the one this row started.
            final Animation anim=AnimationUtils.loadAnimation(context, R.anim.blink);
            if (activeIds.contains(item.getObjectId())) {
                bgBlink.setAlpha(1.0f);
                bgBlink.startAnimation(anim);

            } else {
                bgBlink.setAlpha(0.0f);
                bgBlink.clearAnimation();
                anim.cancel();
                anim.reset();
            }
            swPark.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckChanged(position, item, anim, buttonView, isChecked));
            // Only the first occurrence is highlighted. Example: query "ab" and number "XAB-12"
            // give "xab-12", start 1, end 3, so "AB" turns red and bold. An empty query matches at
            // 0 with end 0 and highlights nothing.
            String textToHighlight=filterText;
            String lowerCaseObjectNo=item.getObjectNumber().toLowerCase(Locale.ENGLISH);
            String lowerCaseAddress=item.getLocation().toLowerCase(Locale.ENGLISH);
            Spannable wordToSpan2;
            if(lowerCaseObjectNo.contains(textToHighlight)) {
                int startIndexActrual = lowerCaseObjectNo.indexOf(textToHighlight);
                int endIndexActual = startIndexActrual + textToHighlight.length();
                // The span is built from the text set above, so it replaces that plain text with a
                // styled copy.
                wordToSpan2= Spannable.Factory.getInstance().newSpannable(tvObjectNo.getText());
                applyHighlightObjectNo(wordToSpan2,startIndexActrual,endIndexActual,tvObjectNo);
            }
            if(lowerCaseAddress.contains(textToHighlight)) {
                int startIndexActrual = lowerCaseAddress.indexOf(textToHighlight);
                int endIndexActual = startIndexActrual + textToHighlight.length();
                wordToSpan2=Spannable.Factory.getInstance().newSpannable(tvAddress.getText());
                applyHighlightAddress(wordToSpan2,startIndexActrual,endIndexActual,tvAddress);
            }



        }
    }

    /**
     * Here the parameter named context is the Spannable. It gets a red colour span and a bold span
     * over start to end, excluding end, and then replaces the view's text.
     */
    private void applyHighlightAddress(Spannable context, int startIndexActrual, int endIndexActual, TextView textView) {

        StyleSpan boldSpan=new StyleSpan(Typeface.BOLD);
        context.setSpan(new ForegroundColorSpan(Color.RED), startIndexActrual, endIndexActual, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        context.setSpan(boldSpan, startIndexActrual, endIndexActual, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(context, TextView.BufferType.SPANNABLE);

    }
    /**
     * Same styling as applyHighlightAddress, applied to the object number view.
     */
    private void applyHighlightObjectNo(Spannable context, int startIndexActrual, int endIndexActual,TextView textView) {

        StyleSpan boldSpan=new StyleSpan(Typeface.BOLD);
        context.setSpan(new ForegroundColorSpan(Color.RED), startIndexActrual, endIndexActual, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        context.setSpan(boldSpan, startIndexActrual, endIndexActual, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(context, TextView.BufferType.SPANNABLE);
    }


    /**
     * Each call makes a new filter. Every instance writes to the same adapter fields.
     */
    @Override
    public Filter getFilter() {
        return new ParkingFilter();
    }

    private class ParkingFilter extends Filter {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence charSequence) {
            filterText=charSequence.toString();
            Filter.FilterResults results = new Filter.FilterResults();
            ArrayList<VehicleMarker> FilteredArrayNames = new ArrayList<>(allObjects);
            if (charSequence.length() > 0) {
                FilteredArrayNames.clear();
                String text = charSequence.toString().toLowerCase();
                int count = allObjects.size();
                for (int i = 0; i < count; i++) {
                    if ( (allObjects.get(i).getObjectNumber().toLowerCase().contains(text))
                            ||(allObjects.get(i).getLocation().toLowerCase().contains(text))) {

                        FilteredArrayNames.add(allObjects.get(i));

                    }
                }

            }
            results.count = FilteredArrayNames.size();
            results.values = FilteredArrayNames;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Android's Filter runs this on the main thread. It swaps in the result list and
            // rebinds every row, which also reapplies highlighting with the new filterText.
            displayedObjects = (ArrayList<VehicleMarker>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Callbacks from rows. Positions are indexes into the list currently displayed.
     */
    public interface ParkingActionListener {
        void onObjectClick(int position, VehicleMarker item);
        void onObjectCheckChanged(int position, VehicleMarker item, boolean isChecked);
    }
}
