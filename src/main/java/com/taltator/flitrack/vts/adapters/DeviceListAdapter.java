/*
 * Backs a plain list view of dashboard vehicles. Each row shows one vehicle number, and the rows
 * can be narrowed by a case-insensitive substring search. setItems installs one list as both the
 * shown set and the unfiltered set. DeviceFilter scans the unfiltered set, and publishResults
 * swaps in the matches. getCount, getItem and getView all read whichever list was last assigned to
 * items.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.taltator.flitrack.vts.model.DashboardVehicle;

import java.util.ArrayList;

public class DeviceListAdapter extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * Rows currently shown; a published search replaces this with a new list of matches.
     */
    private ArrayList<DashboardVehicle> items;
    /**
     * Unfiltered source that every search scans, so one search never narrows the next.
     */
    private ArrayList<DashboardVehicle> allItems;

    public DeviceListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.allItems = new ArrayList<>();
    }

    /**
     * Indexes the shown list, so a position refers to the filtered rows, not the full set.
     */
    public DashboardVehicle getItemAt(int position){
        return items.get(position);
    }

    public void setItems(ArrayList<DashboardVehicle> items) {
        // Both fields hold the caller's list itself, not a copy, until a search publishes a
        // separate match list.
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
        return new DeviceFilter();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated from the platform's single-line layout on each call, and the
        // passed convertView is overwritten.
        convertView  = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1,parent,false);
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(items.get(position).getVehicleNo());
        return convertView;
    }

    private class DeviceFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            ArrayList<DashboardVehicle> filteredItems;

            // A null constraint leaves the results with count 0 and no values, which
            // publishResults then ignores.
            if (constraint != null) {
                if(constraint.length()>0) {
                    String filterString = constraint.toString().toLowerCase();
                    int size = allItems.size();
                    filteredItems = new ArrayList<>();

                    for(int i=0;i<size;i++){
                        // Example: the query "KA01" becomes "ka01". It matches vehicle
                        // "KA01AB1234" but not "KA02AB1234".
                        if(allItems.get(i).getVehicleNo().toLowerCase().contains(filterString)){
                            filteredItems.add(allItems.get(i));
                        }
                    }


                    filterResults.count = filteredItems.size();
                    filterResults.values = filteredItems;
                }else {
                    filterResults.count = allItems.size();
                    filterResults.values = allItems;


                }
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            if(results != null) {
                // When nothing matches, count is 0 and the previously shown rows stay on screen
                // rather than an empty list.
                if (results.count > 0) {
                    items = (ArrayList<DashboardVehicle>) results.values;
                    notifyDataSetChanged();
                }

            }
        }
    }
}
