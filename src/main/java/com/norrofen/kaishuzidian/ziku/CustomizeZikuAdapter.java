/*
 * Binds a list of HanziItem to a RecyclerView, where each row shows the item's image and a
 * shujia–beitie caption. Images come through the shared ImageLoader with a per-row listener. It
 * blanks the old picture and shows a spinner while loading, hides the spinner when done, and on
 * failure shows a toast chosen by the failure type. Clicks go from each holder to the
 * MyClickListener set through setOnItemClickListener, along with the clicked row's adapter
 * position.
 */
package com.norrofen.kaishuzidian.ziku;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norrofen.kaishuzidian.R;
import com.norrofen.kaishuzidian.search.HanziItem;
import com.norrofen.kaishuzidian.utils.SingleToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class CustomizeZikuAdapter extends RecyclerView.Adapter<CustomizeZikuAdapter.MyViewHolder> {

    /**
     * Each adapter has its own listener; detaching the adapter clears it.
     */
    private MyClickListener listener;
    private Context context;
    private List<HanziItem> itemList;
    private LayoutInflater inflater;
    /**
     * Images are cached on disk but not in memory, so rows scrolled back into view load again from
     * the disk cache. There is no loading drawable; the spinner covers that state.
     */
    private DisplayImageOptions options;

    public CustomizeZikuAdapter(Context context, List<HanziItem> list){
        this.context = context;
        // Keeps the caller's list itself, so clear and any outside change act on the same list.
        this.itemList = list;
        inflater = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .considerExifParams(true)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    /**
     * Empties the list the caller passed in, so the caller's list is emptied too.
     */
    public void clear(){
        itemList.clear();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = inflater.inflate(R.layout.recyclerview_customize_ziku, viewGroup, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        HanziItem item = itemList.get(position);
        String shujia = item.getShujia();
        String beitie = item.getBeitie();
        // For shujia A and beitie B the caption is "A—B", joined by an em dash.
        String imgDesc = shujia + "\u2014" + beitie;

        holder.imageDesc.setText(imgDesc);
        ImageLoader.getInstance().displayImage(item.getImgUrl(), holder.image, options,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // Holders are recycled, so the previous row's bitmap is cleared before the
                        // new one arrives.
                        holder.image.setImageDrawable(null);
                        holder.spinner.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        String message = null;
                        switch (failReason.getType()) {
                            case IO_ERROR:
                                message = "Input/Output error";
                                break;
                            case DECODING_ERROR:
                                message = "Image can't be decoded";
                                break;
                            case NETWORK_DENIED:
                                message = "Downloads are denied";
                                break;
                            case OUT_OF_MEMORY:
                                message = "Out Of Memory error";
                                break;
                            case UNKNOWN:
                                message = "Unknown error";
                                break;
                        }
                        SingleToast.show(context, message, Toast.LENGTH_SHORT);
                        holder.spinner.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The spinner is hidden here on success and in onLoadingFailed on failure.
                        holder.spinner.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public interface MyClickListener{
        void onItemClick(int position, View view);
    }

    public void setOnItemClickListener(MyClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        listener = null;
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        private ImageView image;
        private TextView imageDesc;
        private ProgressBar spinner;

        public MyViewHolder(View view){
            super(view);

            image = (ImageView) view.findViewById(R.id.image);
            imageDesc = (TextView) view.findViewById(R.id.imageDesc);
            spinner = (ProgressBar) view.findViewById(R.id.spinner);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's position at click time, not the position
                    // it was bound at. A listener must be set before any click.
                    listener.onItemClick(getAdapterPosition(), v);
                }
            });
        }
    }
}
