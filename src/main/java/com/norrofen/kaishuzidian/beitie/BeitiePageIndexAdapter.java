/*
 * Binds a list of BeitiePageIndexItem labels into RecyclerView rows, each drawn as underlined
 * text, and forwards a row tap with its adapter position to a MyClickListener. The listener is
 * held in a static field, so every instance of this adapter shares it: setting it on one replaces
 * it for all, and detaching any one from its RecyclerView clears it for all.
 */
package com.norrofen.kaishuzidian.beitie;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrofen.kaishuzidian.R;

import java.util.List;

public class BeitiePageIndexAdapter extends RecyclerView.Adapter<BeitiePageIndexAdapter.MyViewHolder> {
    private Context context;
    private List<BeitiePageIndexItem> pageIndicesList;
    private LayoutInflater inflater;
    /**
     * Static so that the static MyViewHolder can reach it. Rows call it without a null check, so a
     * listener must be set before the first tap.
     */
    private static MyClickListener clickListener;

    public BeitiePageIndexAdapter(Context context, List<BeitiePageIndexItem> pageIndicesList) {
        this.context = context;
        this.pageIndicesList = pageIndicesList;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycleritem_beitie_page_index, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        BeitiePageIndexItem item = pageIndicesList.get(position);
        // ORing in the underline flag keeps the other paint flags, and repeating it on a recycled
        // holder changes nothing.
        holder.textView.setPaintFlags(holder.textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        holder.textView.setText(item.getPageIndex());
    }

    @Override
    public int getItemCount() {
        return pageIndicesList.size();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        clickListener = null;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView textView;
        public MyViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            textView = (TextView) v.findViewById(R.id.page_index);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the adapter is
            // updating, so the listener can receive -1.
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    public void setOnItemClickListner(MyClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
