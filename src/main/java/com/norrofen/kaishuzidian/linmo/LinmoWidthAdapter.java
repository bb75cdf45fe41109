/*
 * Supplies the stroke-width spinner rows from a list of StrokeStyleItem. The closed spinner and
 * its drop-down list use the same row view, so the chosen width looks alike in both.
 */
package com.norrofen.kaishuzidian.linmo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrofen.kaishuzidian.R;

import java.util.List;

/**
 * Spinner adapter for stroke widths, built as LinmoGridAdapter: the chosen row has the theme
 * background.
 */
public class LinmoWidthAdapter extends BaseAdapter {

    private Context context;
    private List<StrokeStyleItem> spinnerItems;

    public LinmoWidthAdapter(Context context, List<StrokeStyleItem> spinnerItems) {
        this.context = context;
        this.spinnerItems = spinnerItems;
    }

    @Override
    public int getCount() {
        return spinnerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return spinnerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply the positions.
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The context must be an Activity for this cast. convertView is ignored, so every row is
        // inflated fresh.
        TextView rowView = (TextView) ((Activity) context).getLayoutInflater()
                .inflate(R.layout.spinneritem_linmo_width, parent, false);
        rowView.setText(spinnerItems.get(position).getName());
        if (spinnerItems.get(position).isSelected()) {
            // No else branch is needed: a freshly inflated row never carries a background left
            // over from another item.
            rowView.setBackgroundResource(R.drawable.theme_color);
        }
        return rowView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed spinner shows the same styled row as the drop-down.
        return getDropDownView(position, convertView, parent);
    }
}
