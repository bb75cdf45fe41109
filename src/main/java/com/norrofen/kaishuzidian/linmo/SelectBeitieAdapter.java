/*
 * Binds each LinmoBeitieItem to a list row showing a cover image, a name, the shujia and a
 * progress line. Rows are recycled through a ViewHolder stored in the view's tag. The item list
 * belongs to the caller and is read and emptied in place.
 */
package com.norrofen.kaishuzidian.linmo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrofen.kaishuzidian.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * List adapter over beitie to practise: cover, name, shujia, progress and times practised. The
 * caller's list is kept, so clear() empties it.
 */
public class SelectBeitieAdapter extends BaseAdapter {
    private Context context;
    private List<LinmoBeitieItem> itemList;

    public SelectBeitieAdapter(Context context, List<LinmoBeitieItem> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    /**
     * Empties the shared list but does not notify. The caller must call notifyDataSetChanged for
     * the rows to disappear.
     */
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
     * Caches the four child views so that findViewById runs only once per inflated row, not on
     * every bind.
     */
    static class ViewHolder {
        ImageView icon;
        TextView beitie;
        TextView shujia;
        TextView progress;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        View view;
        // A new row gets its holder stored in its tag. A recycled row reads back the holder set
        // when that row was first inflated.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.listitem_select_beitie, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) view.findViewById(R.id.beitie_icon);
            viewHolder.beitie = (TextView) view.findViewById(R.id.beitie);
            viewHolder.shujia = (TextView) view.findViewById(R.id.shujia);
            viewHolder.progress = (TextView) view.findViewById(R.id.progress);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        LinmoBeitieItem item = itemList.get(position);
        // The cover loads asynchronously into the holder's ImageView, which may be a recycled one.
        ImageLoader.getInstance().displayImage(item.getIconUri(), viewHolder.icon);
        viewHolder.beitie.setText(item.getBeitie());
        viewHolder.shujia.setText(item.getShujia());
        // The linmo_progress format takes three values in this order: practised count, word count,
        // times. For example, an item with "3", "120" and 2 passes exactly those three values.
        viewHolder.progress.setText(context.getString(R.string.linmo_progress,
                item.getLinmoCount(), item.getWordCount(), item.getTimes()));
        return view;
    }
}
