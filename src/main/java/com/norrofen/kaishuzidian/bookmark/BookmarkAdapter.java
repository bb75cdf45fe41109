/*
 * Shows bookmark rows in a list view. Each BookmarkItem in the list becomes one row with its
 * beitie and shujia text, its page position as index/count, and its creation time split into a
 * date and a time. The list is held by reference, so the caller and clear() work on the same list.
 * The caller must call notifyDataSetChanged afterwards for the view to redraw.
 */
package com.norrofen.kaishuzidian.bookmark;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrofen.kaishuzidian.R;

import java.util.List;

public class BookmarkAdapter extends BaseAdapter {
    /**
     * Must be an Activity, because getView casts it to get a layout inflater.
     */
    private Context context;
    private List<BookmarkItem> bookmarkItemList;

    public BookmarkAdapter(Context context, List<BookmarkItem> bookmarkItemList) {
        this.context = context;
        this.bookmarkItemList = bookmarkItemList;
    }

    /**
     * Empties the caller's own list in place and triggers no redraw, so a notifyDataSetChanged
     * call has to follow.
     */
    public void clear() {
        bookmarkItemList.clear();
    }

    @Override
    public int getCount() {
        return bookmarkItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return bookmarkItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when the list contents change.
        return position;
    }

    /**
     * Caches a row's text views in the row's tag so that recycled rows skip the findViewById
     * lookups.
     */
    static class ViewHolder {
        TextView beitie;
        TextView shujia;
        TextView pageInfo;
        TextView date;
        TextView time;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        View view;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder attached; otherwise the cached holder is reused.
        if (convertView == null) {
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            view = layoutInflater.inflate(R.layout.listitem_bookmark, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.beitie = (TextView) view.findViewById(R.id.beitie);
            viewHolder.shujia = (TextView) view.findViewById(R.id.shujia);
            viewHolder.pageInfo = (TextView) view.findViewById(R.id.page_info);
            viewHolder.date = (TextView) view.findViewById(R.id.date);
            viewHolder.time = (TextView) view.findViewById(R.id.time);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        BookmarkItem item = bookmarkItemList.get(position);
        viewHolder.beitie.setText(item.getBeitie());
        viewHolder.shujia.setText(item.getShujia());
        // For example, page index 3 of 12 shows as "3/12".
        String page = item.getPageIndex() + "/" + item.getPageCount();
        viewHolder.pageInfo.setText(page);
        String dateTimeString = item.getCreateTime();
        // The creation time must contain a space: the text before the first space goes to the date
        // view and the next piece goes to the time view.
        String[] dateTime = dateTimeString.split(" ");
        viewHolder.date.setText(dateTime[0]);
        viewHolder.time.setText(dateTime[1]);

        return view;
    }
}
