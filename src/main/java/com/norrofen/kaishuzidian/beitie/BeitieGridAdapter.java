/*
 * Draws BeitieItem entries as grid cells, each with a cover loaded through ImageLoader, a spinner
 * shown while it loads, and a caption. It works on the list it is given rather than a copy, so
 * clear empties the caller's list too, and callers must call notifyDataSetChanged after changing
 * that list. Cells are reused through a ViewHolder stored in the view's tag, and setColumnCount
 * chooses the caption style.
 */
package com.norrofen.kaishuzidian.beitie;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrofen.kaishuzidian.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class BeitieGridAdapter extends BaseAdapter {
    /**
     * This context must be an Activity, because getView casts it to inflate cells.
     */
    private Context mContext;
    private List<BeitieItem> beitieItemList;
    private DisplayImageOptions options;
    /**
     * Only the value 3 selects the short caption; any other value selects the longer one.
     */
    private int columnCount = 3;

    /**
     * Holds the child views of one cell in its tag, so a reused cell skips findViewById.
     */
    static class ViewHolder {
        ImageView imageView;
        TextView imageDesc;
        ProgressBar spinner;
    }

    public BeitieGridAdapter(Context context, List<BeitieItem> imageItems) {
        mContext = context;
        beitieItemList = imageItems;

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .considerExifParams(true)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888) // Consume more Memeroy, but more better
                .imageScaleType(ImageScaleType.NONE)
                .build();
    }

    public void setColumnCount(int count) {
        columnCount = count;
    }

    public void clear() {
        beitieItemList.clear();
    }

    public int getCount() {
        return beitieItemList.size();
    }

    public Object getItem(int position) {
        return beitieItemList.get(position);
    }

    public long getItemId(int position) {
        // Item ids are positions, so an id can point to a different item after the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder viewHolder;

        BeitieItem imageBrief = beitieItemList.get(position);
        if (rowView == null) {
            rowView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.griditem_beitie, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) rowView.findViewById(R.id.image);
            viewHolder.imageDesc = (TextView) rowView.findViewById(R.id.imageDesc);
            viewHolder.spinner = (ProgressBar) rowView.findViewById(R.id.spinner);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
            // A reused cell drops its old bitmap, so the previous item's cover doesn't show while
            // the new one loads.
            viewHolder.imageView.setImageDrawable(null);
        }

        String imageUrl = imageBrief.getIconUrl();
        final ViewHolder holder = viewHolder;

        // The spinner shows from the start of the load and hides on both failure and completion.
        ImageLoader.getInstance().displayImage(imageUrl, viewHolder.imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                holder.imageView.setImageDrawable(null);
                holder.spinner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                holder.spinner.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                holder.spinner.setVisibility(View.GONE);
            }
        });

        String imageFullName = imageBrief.getBeitie();
        // With 3 columns the caption is the beitie name at 14sp. With any other count, for example
        // 2, it is "shujia—name" at 18sp.
        if(columnCount == 3) {
            viewHolder.imageDesc.setText(imageFullName);
            viewHolder.imageDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            String shujia = imageBrief.getShujia();
            viewHolder.imageDesc.setText(shujia + "—" + imageFullName);
            viewHolder.imageDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        return rowView;
    }
}
