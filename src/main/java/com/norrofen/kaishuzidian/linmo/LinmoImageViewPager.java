/*
 * Shows the saved practice images full size in a ViewPager with a page label beneath. onCreateView
 * lists the files in the app's save directory and sorts them by modification time, newest first.
 * It hands that array to the private adapter and selects the page given by the startImageIndex
 * argument. A page-change listener keeps the "n/count" label in step with the visible page.
 */
package com.norrofen.kaishuzidian.linmo;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norrofen.kaishuzidian.R;
import com.norrofen.kaishuzidian.utils.Utilities;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import java.io.File;
import java.util.Arrays;

/**
 * The saved practice images full size, newest first as in LinmoImageFragment, opening at
 * "startImageIndex", with "n/count" under them.
 */
public class LinmoImageViewPager extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.viewpager_linmo_image, container, false);
        File[] files = new File(Utilities.getLinmoImageSaveDir(getActivity())).listFiles();
        Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
        // The label's total comes from the caller's imageCount argument, not from the length of
        // the array listed above.
        final int imageCount = getArguments().getInt("imageCount");
        final TextView pageInfo = (TextView) view.findViewById(R.id.page_info);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.linmo_image_viewpager);
        viewPager.setAdapter(new MyPageAdapter(files));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so page 0 of 5 reads "1/5".
                pageInfo.setText((position + 1) + "/" + imageCount);
            }
        });
        // The listener is registered before this jump, so a move to a later page updates the label
        // through onPageSelected.
        int start = getArguments().getInt("startImageIndex");
        viewPager.setCurrentItem(start);
        // Set here as well because the listener runs only when the page changes, and opening at
        // position 0 is no change.
        pageInfo.setText((start + 1) + "/" + imageCount);
        return view;
    }

    /**
     * One full-size image per saved file, in the order given.
     */
    private class MyPageAdapter extends PagerAdapter {
        private File[] files;

        public MyPageAdapter(File[] files) {
            this.files = files;
        }
        @Override
        public int getCount() {
            return files.length;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's ImageView itself as the key, so an identity check
            // is enough.
            return view == object;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            ImageLoader.getInstance().displayImage("file://" + files[position].getAbsolutePath(), imageView);
            container.addView(imageView);
            return imageView;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same ImageView that instantiateItem added for this position.
            container.removeView((View) object);
        }
    }
}
