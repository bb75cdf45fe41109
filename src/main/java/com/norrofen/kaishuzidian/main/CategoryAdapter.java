/*
 * Supplies category strings to a spinner-style widget. getView builds the collapsed row from one
 * layout, and getDropDownView builds each entry of the open list from another. Both put the string
 * at the given position into their TextView. getPosition maps a category back to its index so a
 * caller can select it.
 */
package com.norrofen.kaishuzidian.main;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrofen.kaishuzidian.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this with the caller's list, so getCount and the row texts read
     * that list live.
     */
    public List<String> categoryList = new ArrayList<String>();

    public CategoryAdapter(Context context, List<String> categoryList) {
        this.context = context;
        this.categoryList = categoryList;
    }

    /**
     * indexOf returns the first equal entry's index, or -1 when the category is absent.
     */
    public int getPosition(String category) {
        return categoryList.indexOf(category);
    }

    @Override
    public Object getItem(int position) {
        return categoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The context must be an Activity, because any other Context fails this cast with
        // ClassCastException.
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        // Passing parent with attachToRoot false gives the row the parent's layout params without
        // adding it to the parent.
        View row = inflater.inflate(R.layout.spinneritem_dropdown_item_category, parent, false);
        TextView label = row.findViewById(R.id.categoryDropdownText);
        label.setText(categoryList.get(position));
        return row;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        View row = inflater.inflate(R.layout.spinneritem_category, viewgroup, false);
        TextView label = row.findViewById(R.id.categoryText);
        label.setText(categoryList.get(i));
        return row;
    }
}
