package com.norrofen.kaishuzidian.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrofen.kaishuzidian.R;

import java.util.ArrayList;

/**
 * List adapter for the option rows. Type 1 uses the single layout, type 2 the extendable one, and
 * any other type the separator layout.
 */
public class MineAdapter extends BaseAdapter {

    /**
     * The caller's list is kept, not copied, so clear() empties it too.
     */
    private ArrayList<MineItem> itemsArray = new ArrayList<>();
    private LayoutInflater inflater;

    public MineAdapter(Context context, ArrayList<MineItem> itemsArray) {
        this.itemsArray = itemsArray;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Does not call notifyDataSetChanged; the caller must.
     */
    public void clear() {
        this.itemsArray.clear();
    }

    @Override
    public int getCount() {
        return itemsArray.size();
    }

    @Override
    public MineItem getItem(int position) {
        return itemsArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All ids are 0, so rows are told apart only by position.
        return 0;
    }

    /**
     * One type per layout, so the list hands a recycled row only to an item of its own type.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int type = itemsArray.get(position).getType();
        return type == 1 || type == 2 ? type - 1 : 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MineItem mineItem = itemsArray.get(position);
        ViewHolder viewHolder;

        // The layout is picked from the item's type only when a new row is created; a recycled
        // row comes from an item of the same type.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (mineItem.getType() == 1) {
                convertView = inflater.inflate(R.layout.listitem_mine_single, parent, false);
            } else if (mineItem.getType() == 2) {
                convertView = inflater.inflate(R.layout.listitem_mine_extendable, parent, false);
            } else {
                // 分隔线
                convertView = inflater.inflate(R.layout.listitem_mine_separator, parent, false);
            }
            // The holder is stored as the row's tag, so recycled rows skip findViewById.
            viewHolder.itemIcon = convertView.findViewById(R.id.item_icon);
            viewHolder.itemName = convertView.findViewById(R.id.item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // type 3 is a separator without icon and name
        if (mineItem.getType() != 3) {
            viewHolder.itemIcon.setImageResource(mineItem.getIcon());
            viewHolder.itemName.setText(mineItem.getName());
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView itemIcon;
        TextView itemName;
    }
}
