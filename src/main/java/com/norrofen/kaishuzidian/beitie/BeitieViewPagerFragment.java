/*
 * Shows one beitie as swipeable pages and keeps a page counter and a bookmark button in step with
 * the page shown. onCreateView reads the item from the arguments, builds the pager, whose adapter
 * reads the shared item field, and then picks the start page. The page listener and the bookmark
 * handler both turn a pager position back into a label by adding the start index. showMenu flips
 * the showMenu flag and animates both menus. It uses topMenu and bottomMenu, so it needs
 * onCreateView to have run first.
 */
package com.norrofen.kaishuzidian.beitie;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norrofen.kaishuzidian.R;
import com.norrofen.kaishuzidian.bookmark.BookmarkItem;
import com.norrofen.kaishuzidian.database.MyDatabase;
import com.norrofen.kaishuzidian.utils.SingleToast;
import com.norrofen.kaishuzidian.utils.Utilities;

/**
 * Pages through the BeitieItem passed under "beitieItem", one BeitiePageFragment per page label
 * from its start to its end index, opening at "selectedImageIndex" (page label - 1). A tap on a
 * page toggles the menus; the bookmark button stores the page shown.
 */
public class BeitieViewPagerFragment extends Fragment {
    private View topMenu;
    private View bottomMenu;
    /**
     * The menus start visible, so the first showMenu call hides them.
     */
    private boolean showMenu = true;
    private BeitieItem item;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.viewpager_beitie, container, false);
        topMenu = view.findViewById(R.id.top_menu);
        bottomMenu = view.findViewById(R.id.bottom_menu);
        // item must be set before setAdapter below, because MyPageAdapter reads it in getCount and
        // getItem. With no arguments set, getArguments() returns null and this line throws.
        item = (BeitieItem) getArguments().getSerializable("beitieItem");
        final int startIndex = item.getStartIndex();
        // Pages are named by their labels, as on the description screen: "label/last label".
        final String lastLabel = String.valueOf(item.getEndIndex());
        ((TextView) view.findViewById(R.id.topbarTitle)).setText(item.getBeitie());
        final TextView pageInfo = (TextView) view.findViewById(R.id.page_info);

        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.danzi_viewpager);
        viewPager.setAdapter(new MyPageAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position 0 is label startIndex. For example, with start 3 and end 10, the first
                // page shows "3/10" and the last shows "10/10".
                pageInfo.setText((startIndex + position) + "/" + lastLabel);
            }
        });
        // selectedImageIndex is zero-based, so adding 1 gives the page label.
        int label = getArguments().getInt("selectedImageIndex") + 1;
        // Clamps into 0..(end - start), the adapter's position range. With start 3 and end 10,
        // selectedImageIndex 0 gives label 1, and 1 - 3 = -2 is raised to 0. selectedImageIndex 20
        // gives 21 - 3 = 18, which is cut to 7.
        int position = Math.max(0, Math.min(item.getEndIndex() - startIndex, label - startIndex));
        viewPager.setCurrentItem(position);
        // The listener only hears of a change of page, so for position 0, which is already
        // current, it would not run. This line sets the first text directly.
        pageInfo.setText((startIndex + position) + "/" + lastLabel);

        view.findViewById(R.id.bookmark_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the label, not the zero-based position, with the last label as the count,
                // matching the counter text.
                String page = String.valueOf(startIndex + viewPager.getCurrentItem());
                // insertBookmark inserts with CONFLICT_REPLACE, so tapping again on a page already
                // stored re-stores it with a fresh time instead of failing.
                MyDatabase.getInstance(getActivity()).insertBookmark(new BookmarkItem(item.getBid(),
                        item.getBeitie(), item.getShujia(), page, lastLabel,
                        Utilities.getCurrentTimeString()));
                SingleToast.show(getActivity(), getString(R.string.bookmark_added), Toast.LENGTH_SHORT);
            }
        });
        return view;
    }

    /**
     * One BeitiePageFragment per page label, from the item's start index to its end index.
     */
    private class MyPageAdapter extends FragmentPagerAdapter {
        public MyPageAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
        @Override
        public Fragment getItem(int position) {
            // The page receives its label, not its pager position.
            return BeitiePageFragment.newInstance(item.getStartIndex() + position, item);
        }
        @Override
        public int getCount() {
            // Both ends are included: start 3 and end 10 give 8 pages.
            return item.getEndIndex() - item.getStartIndex() + 1;
        }
    }

    /**
     * Called on a single tap on a page: slides both menus out, or back in.
     */
    public void showMenu() {
        // The flag is flipped first, so it holds the state being entered.
        showMenu = !showMenu;
        if (showMenu) {
            Animation slideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_top);
            topMenu.startAnimation(slideIn);
            topMenu.setVisibility(View.VISIBLE);

            Animation slideIn02 = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
            bottomMenu.startAnimation(slideIn02);
            bottomMenu.setVisibility(View.VISIBLE);
        } else {
            Animation slideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_top);
            topMenu.startAnimation(slideOut);
            // INVISIBLE rather than GONE keeps the menus' space, so hiding them does not change
            // the layout of the views around them.
            topMenu.setVisibility(View.INVISIBLE);

            Animation slideOut02 = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
            bottomMenu.startAnimation(slideOut02);
            bottomMenu.setVisibility(View.INVISIBLE);
        }
    }
}
