/*
 * Backs a plain list view of id/label pairs. Each row shows a label, and the rows can be filtered
 * by a case-insensitive substring of that label. setItems installs one list as both the shown set
 * and the unfiltered set. ItemFilter scans the unfiltered set, publishResults swaps the shown
 * list, and clearItems empties both.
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

import com.taltator.flitrack.vts.model.IdLabel;

import java.util.ArrayList;

public class ItemListAdapter extends BaseAdapter implements Filterable{

    private Context context;
    private ArrayList<IdLabel> items;
    /**
     * Unfiltered source scanned by every search, so one search never narrows the next.
     */
    private ArrayList<IdLabel>allItems;

    public ItemListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.allItems = new ArrayList<>();
    }

    public IdLabel getItemAt(int position){
        return items.get(position);
    }

    /**
     * Both lists are cleared in place. Because setItems stores the caller's list without copying,
     * that caller's list is emptied as well.
     */
    public void clearItems() {
        allItems.clear();
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * The caller's list becomes both the shown set and the unfiltered set.
     */
    public void setItems(ArrayList<IdLabel> items) {
        this.allItems = items;
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return new ItemFilter();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids shift when a search narrows the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call, and the passed convertView is overwritten.
        convertView  = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1,parent,false);
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(items.get(position).getLabel());
        return convertView;
    }

    private class ItemFilter extends Filter {


        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults = new FilterResults();
            ArrayList<IdLabel> filteredItems;


            if (constraint != null) {
                String filterString = constraint.toString().toLowerCase();
                // An empty but non-null constraint also restores the full list.
                if(constraint.length()>0) {
                    filteredItems = new ArrayList<>();

                    for(int i=0;i<allItems.size();i++){
                        // Example: the query "Del" becomes "del" and matches the labels "Delhi"
                        // and "New Delhi".
                        if(allItems.get(i).getLabel().toLowerCase().contains(filterString)){
                            filteredItems.add(allItems.get(i));
                        }
                    }

                    filterResults.count = filteredItems.size();
                    filterResults.values = filteredItems;
                }else {
                    filterResults.count = allItems.size();
                    filterResults.values = allItems;
                    return filterResults;
                }
            } else {
                // A null constraint also yields the full list, so publishResults always receives a
                // list.
                filterResults.count = allItems.size();
                filterResults.values = allItems;
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Every result is applied, including an empty list when nothing matches.
            items  = (ArrayList<IdLabel>) results.values;
            notifyDataSetChanged();
        }

    }
}
