/*
 * Feeds a spinner from a list of IdLabel entries, inflating the platform's spinner layouts and
 * writing each label into their text1 view. The reset methods replace the list with placeholder
 * entries, and callers read the current list or an item back by position.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltator.flitrack.vts.model.IdLabel;

import java.util.ArrayList;

/**
 * Spinner adapter over IdLabel items, showing their labels. The reset methods leave only the
 * placeholder entries, which carry id 0: "--Select--", and "Add New" where one can be created.
 */
public class SpinnerItemAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<IdLabel> items;

    public SpinnerItemAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public void setItems(ArrayList<IdLabel> items) {
        // The caller's list is kept, not copied, and getItems returns that same list, so changes
        // on either side are shared.
        this.items = items;
        notifyDataSetChanged();
    }

    public ArrayList<IdLabel> getItems() {
        return items;
    }

    public IdLabel getSpinnerItem(int position) {
        return items.get(position);
    }

    public void clearItems() {
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void resetSelectOnly() {
        items = new ArrayList<>();
        // After resetWithAddNew the list is ["--Select--", "Add New"], and both entries have id 0,
        // so they can be told apart only by position or label.
        items.add(new IdLabel(0, "--Select--"));
        notifyDataSetChanged();
    }

    public void resetWithAddNew() {
        resetSelectOnly();
        items.add(new IdLabel(0, "Add New"));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getSpinnerItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Placeholders give 0 here, so an id of 0 does not pick out a single entry.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindLabel(android.R.layout.simple_spinner_item, position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindLabel(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
    }

    private View bindLabel(int layout, int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is and only its text is rewritten; a new one is inflated
        // only when there is nothing to reuse.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(items.get(position).getLabel());
        return convertView;
    }
}
