/*
 * Feeds a list of GridStyleItem entries to a spinner. Each row shows the item's image and, when
 * the item is marked selected, a theme-colored background. getView delegates to getDropDownView,
 * so the closed spinner and the open drop-down draw the same row. The context must be an Activity,
 * because its layout inflater is reached through a cast.
 */
package com.norrofen.kaishuzidian.linmo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norrofen.kaishuzidian.R;

import java.util.List;

public class LinmoGridAdapter extends BaseAdapter {

    private Context context ;
    private List<GridStyleItem> spinnerItems ;

    public LinmoGridAdapter(Context context , List<GridStyleItem> spinnerItems){
        this.context = context ;
        this.spinnerItems = spinnerItems;
    }

    @Override
    public int getCount() {
        // Counts read the list passed to the constructor, so changes to that list show after the
        // next refresh.
        return this.spinnerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return this.spinnerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater activityInflater = ((Activity)context).getLayoutInflater();
        // A new row is inflated on every call and convertView is not reused, which the lint
        // suppression acknowledges.
        @SuppressLint("ViewHolder") View rowView = activityInflater.inflate(R.layout.spinneritem_linmo_grid,parent,false);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.grid_style);
        imageView.setImageResource(this.spinnerItems.get(position).getImageId());
        // Unselected rows keep the layout's own background, since every row here is newly
        // inflated.
        if(spinnerItems.get(position).isSelected){
            rowView.setBackgroundResource(R.drawable.theme_color);

        }
        return rowView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getDropDownView(position , convertView , parent);
    }
}
