/*
 * Feeds a list of strings to a grid, one cell per string inflated from griditem_bushou, and reuses
 * recycled cells through a ViewHolder stored as each view's tag. The adapter keeps the caller's
 * list and not a copy, so changes to that list appear once the grid redraws.
 */
package com.norrofen.kaishuzidian.search;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrofen.kaishuzidian.R;

import java.util.List;

public class BushouAdapter extends BaseAdapter {

    private Context context;
    private List<String> bushouArray;

    /**
     * context must be an Activity, because getView casts it to reach the layout inflater; any
     * other Context throws ClassCastException on the first cell.
     */
    public BushouAdapter(Context context, List<String> bushouArray) {
        this.context = context;
        this.bushouArray = bushouArray;
    }

    /**
     * Empties the caller's own list in place, so that list must allow removal.
     */
    public void clear() {
        bushouArray.clear();
    }

    @Override
    public int getCount() {
        return bushouArray.size();
    }

    @Override
    public Object getItem(int position) {
        return bushouArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.griditem_bushou, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.bushou = (TextView) convertView.findViewById(R.id.bushou);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bushou.setText(bushouArray.get(position));
        return convertView;
    }

    static class ViewHolder {
        TextView bushou;
    }
}
