/*
 * Lists user names in one-line platform rows and narrows them by a case-insensitive substring.
 * setItems stores the same list as items, which getCount, getItem and getView read, and as
 * filteredItems, which NameFilter searches. publishResults replaces only items, so filteredItems
 * remains the complete set for every later query. setItems itself does not call
 * notifyDataSetChanged, so the list view picks up new items on its next refresh or filter pass.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.taltator.flitrack.vts.model.UserCredential;

import java.util.ArrayList;

public class NameListAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    /**
     * items is the list currently shown; filteredItems is the unfiltered source that each filter
     * pass searches.
     */
    private ArrayList<UserCredential> items,filteredItems;


    public NameListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.filteredItems = new ArrayList<>();
    }

    public void setItems(ArrayList<UserCredential> items) {
        this.items = items;
        this.filteredItems=items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Filter getFilter() {
        // Every call returns a new NameFilter rather than a cached one.
        return new NameFilter();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserCredential item = items.get(position);
        NameViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
            viewHolder = new NameViewHolder();
            viewHolder.label = convertView.findViewById(android.R.id.text1);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (NameViewHolder) convertView.getTag();
        }
        viewHolder.label.setText(item.getName());
        // The text colour is set to black on each bind, overriding the colour the platform row
        // layout would use.
        viewHolder.label.setTextColor(ResourcesCompat.getColor(this.context.getResources(), android.R.color.black, null));
        return convertView;
    }

    public static class NameViewHolder {
        TextView label;
    }
       public class NameFilter extends Filter{


           @Override
           protected FilterResults performFiltering(CharSequence constraint) {
               FilterResults results=new FilterResults();
               // A null or empty query returns the full source list.
               if(constraint!=null && constraint.length()>0){
                   ArrayList<UserCredential> newList=new ArrayList<>();
                   for(int i=0;i<filteredItems.size();i++){
                       // Both sides are lowercased, so query "AN" keeps any name containing "an"
                       // in any case, at its start, middle or end.
                       if(filteredItems.get(i).getName().toLowerCase()
                               .contains(constraint.toString().toLowerCase())){
                           newList.add(filteredItems.get(i));
                       }
                   }
                   results.count=newList.size();
                   results.values=newList;
               }else{
                   results.count=filteredItems.size();
                   results.values=filteredItems;
               }
               return results;
           }

           @SuppressWarnings("unchecked")
           @Override
           protected void publishResults(CharSequence constraint, FilterResults results) {
             // Runs on the UI thread; from here on getCount, getItem and getView see only the
             // matches.
             items=(ArrayList<UserCredential>)results.values;
             notifyDataSetChanged();
           }
       }
}
