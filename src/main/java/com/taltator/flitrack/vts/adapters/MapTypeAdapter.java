/*
 * Lists the map type names read from a string array resource, giving the first four rows fixed
 * background colours.
 */
package com.taltator.flitrack.vts.adapters;

import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltator.tracknsync.vts.R;

public class MapTypeAdapter extends BaseAdapter {

    private String[] mapTypeNames;
    private Context context;

    public MapTypeAdapter(Context context) {
        this.context = context;
        // The resource array decides the row count, since getCount returns its length.
        this.mapTypeNames = context.getResources().getStringArray(R.array.item_map_type);
    }

    @Override
    public int getCount() {
        return mapTypeNames.length;
    }

    @Override
    public Object getItem(int position) {
        // No item object is returned, so callers must act on the position rather than on getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call.
        convertView = LayoutInflater.from(context).inflate(R.layout.lay_map_type,parent,false);
        TextView mapName = (TextView) convertView.findViewById(R.id.mapName);
        mapName.setText(mapTypeNames[position]);
        // Rows 0 to 3 get blue, red, green and yellow. Any further row keeps the layout's own
        // background.
        if (position == 0){

            mapName.setBackgroundColor(ActivityCompat.getColor(context,R.color.mapBlue));
        }
        if (position == 1){

            mapName.setBackgroundColor(ActivityCompat.getColor(context,R.color.mapRed));
        }if (position == 2){

            mapName.setBackgroundColor(ActivityCompat.getColor(context,R.color.mapGreen));
        }if (position == 3){

            mapName.setBackgroundColor(ActivityCompat.getColor(context,R.color.mapYellow));
        }



        return convertView;
    }
}
