/*
 * Starts the pager at the index given in the arguments and fills the top bar with that item's
 * hanzi and an "n/total" label. A page-change listener then keeps those in step, while the
 * adapter's setPrimaryItem records which page fragment is on screen so that sharing can capture
 * its image. Sharing checks the storage permission first. When the permission is missing it is
 * requested with code 101, and the share runs from onRequestPermissionsResult once it is granted.
 * Pages call showMenu on single taps to slide both bars in or out.
 */
package com.norrofen.kaishuzidian.ziku;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norrofen.kaishuzidian.R;
import com.norrofen.kaishuzidian.database.MyDatabase;
import com.norrofen.kaishuzidian.favorite.FavoriteFragment;
import com.norrofen.kaishuzidian.favorite.HanziFavoriteItem;
import com.norrofen.kaishuzidian.linmo.LinmoFragment;
import com.norrofen.kaishuzidian.search.HanziItem;
import com.norrofen.kaishuzidian.utils.SingleToast;
import com.norrofen.kaishuzidian.utils.Utilities;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

/**
 * Pager over FavoriteFragment.itemList, with one full-image fragment per item. The linmo,
 * share and favorite buttons act on currentHanziItem, which tracks the selected page.
 */
public class CustomerZikuViewPager extends Fragment {

    private TextView pageInfo;
    private ViewPager viewPager;
    private MyPageAdapter pageAdapter;
    /**
     * True while both bars are visible. It starts true because the bars show when the view is
     * created.
     */
    private boolean showMenu = true;
    private RelativeLayout topMenu;
    private LinearLayout bottomMenu;
    /**
     * The same list object as FavoriteFragment.itemList, not a copy, so the adapter and the
     * listener see any change made to it elsewhere.
     */
    private List<HanziItem> imageList;
    private TextView topbarTitle;
    private HanziItem currentHanziItem;
    /**
     * Set by the adapter's setPrimaryItem and read by shareImage through getCurrentItem.
     */
    private CustomerZikuFullImageFragment currentPageFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.viewpager_customize_ziku, container, false);
        topMenu = (RelativeLayout) rootView.findViewById(R.id.top_menu);
        bottomMenu = (LinearLayout) rootView.findViewById(R.id.bottom_menu);
        // Empty click listeners make both bars clickable, so taps on them are consumed instead of
        // reaching the pager beneath.
        topMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        bottomMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        topbarTitle = (TextView) rootView.findViewById(R.id.topbarTitle);
        pageInfo = (TextView) rootView.findViewById(R.id.page_info);
        Bundle args = getArguments();
        // imageCount only feeds the "n/total" label; the adapter takes the page count from
        // imageList.size().
        final int imageCount = args.getInt("imageCount");
        int selectedImageIndex = args.getInt("selectedImageIndex");
        imageList = FavoriteFragment.itemList;
        // selectedImageIndex must be a valid index of FavoriteFragment.itemList.
        currentHanziItem = imageList.get(selectedImageIndex);
        topbarTitle.setText(currentHanziItem.getHanzi());
        String nowPageInfo;
        // For selectedImageIndex 2 and imageCount 10 the label reads "3/10".
        nowPageInfo = String.valueOf(selectedImageIndex + 1) + "/" + String.valueOf(imageCount);
        pageInfo.setText(nowPageInfo);

        ImageView linmo = (ImageView) rootView.findViewById(R.id.danzi_menu_linmo);
        linmo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LinmoFragment receives the current item's fields as separate strings rather than
                // the HanziItem itself.
                Fragment fragment = new LinmoFragment();
                Bundle args = new Bundle();
                args.putString("wid", currentHanziItem.getWid());
                args.putString("imgUrl", currentHanziItem.getImgUrl());
                args.putString("hanzi",currentHanziItem.getHanzi());
                args.putString("beitie", currentHanziItem.getBeitie());
                args.putString("shujia", currentHanziItem.getShujia());
                fragment.setArguments(args);

                FragmentManager manager = getActivity().getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(R.id.container, fragment);
                transaction.addToBackStack("null");
                transaction.commit();
            }
        });

        ImageView share = (ImageView) rootView.findViewById(R.id.danzi_menu_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares only when WRITE_EXTERNAL_STORAGE is already held; otherwise it asks for
                // it, and the share happens from onRequestPermissionsResult.
                if (AndPermission.hasPermission(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    shareImage();
                } else {
                    requestPermission();
                }
            }
        });

        ImageView favorite = (ImageView) rootView.findViewById(R.id.danzi_menu_favorite);
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDatabase myDatabase = MyDatabase.getInstance(getActivity());
                // The duplicate check is by wid: an item already stored is not inserted again,
                // only reported with a toast.
                if (myDatabase.existsHanziFavorite(currentHanziItem.getWid())) {
                    SingleToast.show(getActivity(), getString(R.string.favorite_alreay_contain), Toast.LENGTH_SHORT);
                } else {
                    // Copies six fields of the current item into a new favorite row.
                    myDatabase.insertHanziFavorite(new HanziFavoriteItem(
                            currentHanziItem.getBeitie(),
                            currentHanziItem.getChaodai(),
                            currentHanziItem.getHanzi(),
                            currentHanziItem.getImgUrl(),
                            currentHanziItem.getShujia(),
                            currentHanziItem.getWid()));
                    SingleToast.show(getActivity(), getString(R.string.add_to_favorite), Toast.LENGTH_SHORT);
                }
            }
        });

        // Set the pagerAdapter to present the size object detail images
        pageAdapter = new MyPageAdapter(getChildFragmentManager());
        viewPager = (ViewPager) rootView.findViewById(R.id.danzi_viewpager);
        // Pages are created through the child fragment manager, so their getParentFragment returns
        // this fragment, which they need in order to call showMenu.
        viewPager.setAdapter(pageAdapter);
        // Jumps to the chosen page before the listener below is attached, so no onPageSelected
        // call fires for it; that is why the title and label were set by hand above.
        viewPager.setCurrentItem(selectedImageIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the title, label and currentHanziItem in step with the visible page.
                HanziItem item = imageList.get(position);
                String hanzi = item.getHanzi();
                topbarTitle.setText(hanzi);
                currentHanziItem = item;

                String nowPageInfo;
                // position is zero-based, hence the +1: position 0 of 10 reads "1/10".
                nowPageInfo = String.valueOf(position + 1) + "/" + String.valueOf(imageCount);
                pageInfo.setText(nowPageInfo);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return rootView;
    }

    private void requestPermission() {
        // Request code 101 is what onRequestPermissionsResult matches before sharing.
        AndPermission.with(this)
                .requestCode(101)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .send();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // AndPermission turns the raw result into onSucceed or onFailed, and both ignore codes
        // other than 101.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantedPermissions) {
                if (101 == requestCode)
                    shareImage();
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                if (101 == requestCode)
                    SingleToast.show(getActivity(), getString(R.string.share_failed_by_permission), Toast.LENGTH_SHORT);
            }
        });
    }

    private void shareImage() {

        // Captures the image container of the page fragment that setPrimaryItem last recorded,
        // which is the page on screen. The text fills R.string.shujia_beitie with
        // currentHanziItem's shujia and beitie.
        Bitmap shareImage = Utilities.getBitmapFromView(pageAdapter.getCurrentItem().getImagePage());
        String shareText = getString(R.string.shujia_beitie, currentHanziItem.getShujia(), currentHanziItem.getBeitie());
        Utilities.shareImage(getActivity(), shareImage, shareText);
    }

    public void showMenu(){
        // Flips first, so the first call after creation, when showMenu is true, hides the bars.
        showMenu = !showMenu;
        if(showMenu) {
            Animation slidein = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_top);
            topMenu.startAnimation(slidein);
            topMenu.setVisibility(View.VISIBLE);

            slidein = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
            bottomMenu.startAnimation(slidein);
            bottomMenu.setVisibility(View.VISIBLE);
        }else {
            Animation slideout = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_top);
            topMenu.startAnimation(slideout);
            // INVISIBLE rather than GONE keeps the bars' space in the layout while they are
            // hidden.
            topMenu.setVisibility(View.INVISIBLE);

            slideout = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
            bottomMenu.startAnimation(slideout);
            bottomMenu.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * FragmentPagerAdapter keeps created page fragments in the child manager and calls getItem
     * only for positions that have no fragment yet.
     */
    private class MyPageAdapter extends FragmentPagerAdapter {

        public MyPageAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives only its own item out of the shared list.
            return CustomerZikuFullImageFragment.newInstance(position, imageList);
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // ViewPager calls this with the fragment of the current page, and that fragment is
            // kept for sharing.
            currentPageFragment = (CustomerZikuFullImageFragment) object;
        }

        public CustomerZikuFullImageFragment getCurrentItem() {
            return currentPageFragment;
        }

    }

}
