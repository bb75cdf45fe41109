/*
 * Shows one page image of a beitie in a zoomable TouchImageView. newInstance puts the page index
 * and the item's bid into the arguments, and onCreateView reads them back, builds the image URL
 * from a string-resource prefix and asks Universal Image Loader to load it, caching on disk but
 * not in memory. While loading, a placeholder is shown; a failure shows a toast; and a single tap
 * asks the parent fragment to show its menu. onDestroy drops the drawable from the view.
 */
package com.norrofen.kaishuzidian.beitie;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norrofen.kaishuzidian.R;
import com.norrofen.kaishuzidian.main.TouchImageView;
import com.norrofen.kaishuzidian.utils.SingleToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class BeitiePageFragment extends Fragment {
    private DisplayImageOptions options;
    private TouchImageView touchImageView;

    /**
     * Only the bid and the index go into the arguments, not the whole item, so the fragment can be
     * recreated from its Bundle with just these two values.
     */
    public static BeitiePageFragment newInstance(int pageIndex, BeitieItem beitieItem) {
        Bundle bundle = new Bundle();
        bundle.putInt("pageIndex", pageIndex);
        bundle.putString("bid", beitieItem.getBid());
        BeitiePageFragment fragment = new BeitiePageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_beitiepage, root, false);

        // initialize the options of the image loader
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .considerExifParams(true)
                //不缓存到内存
                .cacheInMemory(false)
                //缓存到磁盘
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.NONE)
                .build();

        // initialize the touch image view
        touchImageView = (TouchImageView) v.findViewById(R.id.full_image_view);
        // The parent must be a BeitieViewPagerFragment: under any other host the cast throws
        // ClassCastException, and with no parent the call throws NullPointerException.
        touchImageView.setOnMyTouchListener(new TouchImageView.OnSingleTapListener() {
            @Override
            public void onSingleTap() {
                BeitieViewPagerFragment viewPagerFragment =
                        (BeitieViewPagerFragment) getParentFragment();
                viewPagerFragment.showMenu();
            }
        });

        // fetch the image
        Bundle bundle = getArguments();
        String bid = bundle.getString("bid");
        int pageIndex = bundle.getInt("pageIndex");
        // For example, bid "12" and pageIndex 3 give prefix + "12/3.jpg". The index is used as
        // given, with no offset added.
        String url = getString(R.string.beitie_image_url_prefix) + bid + "/" + String.valueOf(pageIndex) + ".jpg";
        ImageLoader.getInstance().displayImage(url, touchImageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Clearing first drops the previous bitmap before the placeholder resource is set.
                touchImageView.setImageDrawable(null);
                touchImageView.setImageResource(R.drawable.beitie_loading);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                String errorMsg = null;
                // Only IO_ERROR uses a localized resource string; the other messages are fixed
                // English text.
                switch (failReason.getType()) {
                    case IO_ERROR:
                        errorMsg = getString(R.string.no_network_connection);
                        break;
                    case DECODING_ERROR:
                        errorMsg = "Image can't be decoded";
                        break;
                    case NETWORK_DENIED:
                        errorMsg = "Downloads are denied";
                        break;
                    case OUT_OF_MEMORY:
                        errorMsg = "Out Of Memory error";
                        break;
                    case UNKNOWN:
                        errorMsg = "Unknown error";
                        break;
                    default:
                        errorMsg = null;
                }
                SingleToast.show(getActivity(), errorMsg, Toast.LENGTH_SHORT);
            }

            // Nothing to do here, because the loader itself sets the loaded bitmap on
            // touchImageView.
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }
        });

        return v;
    }

    @Override
    public void onDestroy() {
        Log.i("zdd", "Beitie page destroyed!");
        super.onDestroy();
        // The view field is null if onCreateView never ran, hence the check.
        if (touchImageView != null)
            touchImageView.setImageDrawable(null);
    }
}
