package com.norrofen.kaishuzidian.linmo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norrofen.kaishuzidian.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid adapter over the saved practice images. The caller's list is kept, so clear() empties it.
 */
public class LinmoImageAdapter extends BaseAdapter {
    private List<LinmoImageItem> itemList;
    private LayoutInflater inflater;

    public LinmoImageAdapter(Context context, List<LinmoImageItem> itemList) {
        this.itemList = itemList;
        this.inflater = LayoutInflater.from(context);
    }

    public void clear() {
        itemList.clear();
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the cell's ImageView so recycled cells skip the lookup.
     */
    static class ViewHolder {
        ImageView image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            // The row's root is the image itself.
            view = inflater.inflate(R.layout.griditem_linmo_image, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) view;
            view.setTag(viewHolder);
        } else {
            view = convertView;
            // A recycled view carries the holder set above, because each view returned here was
            // first built in the other branch.
            viewHolder = (ViewHolder) view.getTag();
        }

        // Universal Image Loader tracks the latest URI asked for each ImageView, so a recycled
        // cell is not left showing the image of an earlier position.
        ImageLoader.getInstance().displayImage("file://" + itemList.get(position).getFilePath(), viewHolder.image);
        return view;
    }
}
