/*
 * Feeds a list of strings to a grid, one TextView cell per string inflated from
 * griditem_hanzi_in_singlebushou, and reuses recycled cells through a ViewHolder kept in each
 * view's tag. The adapter keeps the caller's list and not a copy of it.
 */
package com.norrofen.kaishuzidian.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrofen.kaishuzidian.R;

import java.util.List;

public class BushouHanziAdapter extends BaseAdapter {

    static class ViewHolder {
        TextView hanzi;
    }

    private List<String> hanziArray;

    /**
     * Taken once from the context with LayoutInflater.from, so any Context works here, not only an
     * Activity.
     */
    private LayoutInflater inflater;

    public BushouHanziAdapter(Context context, List<String> hanziArray) {
        this.hanziArray = hanziArray;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Removes entries from the caller's own list, so that list must allow removal, and the grid
     * needs a redraw to show the change.
     */
    public void clear() {
        hanziArray.clear();
    }

    @Override
    public int getCount() {
        return hanziArray.size();
    }

    @Override
    public Object getItem(int position) {
        return hanziArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.griditem_hanzi_in_singlebushou, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.hanzi = (TextView) convertView.findViewById(R.id.hanzi_textview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.hanzi.setText(hanziArray.get(position));
        return convertView;
    }
}
