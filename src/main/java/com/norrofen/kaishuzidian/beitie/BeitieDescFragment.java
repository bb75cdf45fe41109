/*
 * Shows one beitie's detail screen from the BeitieItem passed in its arguments under "beitieItem":
 * a title, a cover image, a description line and a horizontal row of page numbers. Tapping the
 * cover or a page number goes through startViewPagerFragment. That method hands the same item and
 * a zero-based page index to BeitieViewPagerFragment and adds it on top of this fragment with a
 * back-stack entry. The cover comes from the item's local folder when an icon file exists there,
 * and from its icon URL otherwise.
 */
package com.norrofen.kaishuzidian.beitie;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrofen.kaishuzidian.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BeitieDescFragment extends Fragment {
    private DisplayImageOptions options;
    private RecyclerView recyclerView;
    private BeitiePageIndexAdapter pageIndexAdapter;
    private List<BeitiePageIndexItem> pageIndexList;
    private ProgressBar progressBar;
    private ImageView downloadButton;
    private BeitieItem item;
    public BeitieDescFragment() {
        // Empty or failed URIs show fixed drawables. Images are cached on disk but not in memory,
        // and they are shown unscaled.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty) // resource or drawable
                .showImageOnFail(R.drawable.ic_error) // resource or drawable
                .considerExifParams(true)
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .bitmapConfig(Bitmap.Config.ARGB_8888) // Consume more Memeroy, but more better
                .imageScaleType(ImageScaleType.NONE)
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_beitie_desc, container, false);
        item = (BeitieItem) getArguments().getSerializable("beitieItem");
        // Without an item no view is returned, so the screen stays empty.
        if(item == null) {
            return null;
        }

        TextView topbarTitle = (TextView) rootView.findViewById(R.id.topbarTitle);
        topbarTitle.setText(item.getBeitie());

        ImageView imageView = (ImageView) rootView.findViewById(R.id.beitie_image);
        String iconUrl = item.getIconUrl();
        String path = item.getLocalPath();
        if(!TextUtils.isEmpty(path)) {
            File iconFile = new File(path + "/icon.jpg");
            if(iconFile.exists()) {
                iconUrl = "file://" + iconFile.getAbsolutePath();
            }
        }

        ImageLoader.getInstance().displayImage(iconUrl, imageView, options);
        RelativeLayout beitieThumnail = (RelativeLayout) rootView.findViewById(R.id.beitie_thumnail);
        beitieThumnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the cover opens the pager at index 0, the first page.
                startViewPagerFragment(0, item);
            }
        });

        TextView beitieDesc = (TextView) rootView.findViewById(R.id.beitie_desc);
        // The caption joins the chaodai, shujia and beitie values with em dashes, as
        // "chaodai—shujia—beitie".
        beitieDesc.setText(item.getChaodai() + "—" + item.getShujia() + "—" + item.getBeitie());

        pageIndexList = new ArrayList<BeitiePageIndexItem>();
        int startIndex = item.getStartIndex();
        int endIndex = item.getEndIndex();
        // Adds one entry per page number, inclusive at both ends: start 1 and end 3 give "1", "2",
        // "3". An end below the start gives an empty row.
        for(int index = startIndex; index <= endIndex; index++) {
            BeitiePageIndexItem pageIndexItem = new BeitiePageIndexItem(String.valueOf(index));
            pageIndexList.add(pageIndexItem);
        }
        pageIndexAdapter = new BeitiePageIndexAdapter(getActivity(), pageIndexList);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.page_id);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new BeitiePageIndexItemDecoration(10));
        recyclerView.setAdapter(pageIndexAdapter);
        pageIndexAdapter.setOnItemClickListner(new BeitiePageIndexAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                String selectedImageIndexStr = pageIndexList.get(position).getPageIndex();
                // The label is parsed back to a number and lowered by one for the pager's
                // zero-based index, so tapping "2" opens index 1.
                int selectedImageIndex = Integer.valueOf(selectedImageIndexStr);
                startViewPagerFragment(selectedImageIndex - 1, item);
            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setProgress(0);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Builds a new pager with its own argument bundle on every call. The pager receives the index
     * under "selectedImageIndex" and the item under "beitieItem".
     */
    private void startViewPagerFragment(int selectedImageIndex, BeitieItem beitieItem) {
        Bundle b = new Bundle();
        b.putInt("selectedImageIndex", selectedImageIndex);
        b.putSerializable("beitieItem", beitieItem);
        BeitieViewPagerFragment viewPagerFragment = new BeitieViewPagerFragment();
        viewPagerFragment.setArguments(b);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.container, viewPagerFragment);
        transaction.addToBackStack("null");
        transaction.commit();
    }
}
