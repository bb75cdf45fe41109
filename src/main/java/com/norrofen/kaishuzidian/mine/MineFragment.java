/*
 * Shows the personal menu as a list. onCreateView builds eight MineItem rows, hands them to
 * MineAdapter and installs a click listener that opens the fragment for the tapped row. The
 * listener identifies a row by comparing its name with the same string resources used to build the
 * list. It then puts the chosen fragment in place of the content of R.id.container and adds the
 * step to the back stack.
 */
package com.norrofen.kaishuzidian.mine;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrofen.kaishuzidian.R;
import com.norrofen.kaishuzidian.about.AboutFragment;
import com.norrofen.kaishuzidian.beitie.BeitieFragment;
import com.norrofen.kaishuzidian.bookmark.BookmarkFragment;
import com.norrofen.kaishuzidian.buy.BuyFragment;
import com.norrofen.kaishuzidian.favorite.FavoriteFragment;
import com.norrofen.kaishuzidian.feedback.FeedbackFragment;
import com.norrofen.kaishuzidian.history.HistoryFragment;
import com.norrofen.kaishuzidian.more.MoreFragment;

import java.util.ArrayList;

public class MineFragment extends Fragment {
    /**
     * Kept as a field so the click listener can read the tapped item through it.
     */
    private MineAdapter mineAdapter;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        ArrayList<MineItem> itemsList = new ArrayList<>();
        itemsList.add(new MineItem(R.drawable.buy, getString(R.string.buy_title)));
        itemsList.add(new MineItem(R.drawable.mine_moreapps, getString(R.string.more_apps)));
        // This item is built without an icon or a name.
        itemsList.add(new MineItem());
        itemsList.add(new MineItem(R.drawable.mine_history, getString(R.string.history)));
        itemsList.add(new MineItem(R.drawable.mine_bookmark, getString(R.string.bookmark)));
        itemsList.add(new MineItem(R.drawable.mine_favorite, getString(R.string.favorite)));
        itemsList.add(new MineItem(R.drawable.mine_feedback, getString(R.string.feedback)));
        itemsList.add(new MineItem(R.drawable.mine_about, getString(R.string.about)));

        // getActivity gives the adapter a context to inflate rows with, and it is non-null here
        // because onCreateView runs while the fragment is attached.
        mineAdapter = new MineAdapter(getActivity(), itemsList);
        listView = view.findViewById(R.id.option_list);
        listView.setAdapter(mineAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is looked up by position, because MineAdapter reports id 0 for every
                // row, so the id argument cannot tell rows apart.
                MineItem selectedItem = mineAdapter.getItem(position);
                // separators are not clickable
                if (selectedItem.getType() == 3) return;
                // The displayed name doubles as the fragment tag, so the fragment can be found
                // later by its localized title.
                String tag = selectedItem.getName();
                Fragment targetFragment;
                // Matching on displayed text ties each branch to the resource that built the row.
                // If two resources hold the same text, the earlier branch wins.
                if (tag.equals(getString(R.string.buy_title))) {
                    targetFragment = new BuyFragment();
                } else if (tag.equals(getString(R.string.more_apps))) {
                    targetFragment = new MoreFragment();
                } else if (tag.equals(getString(R.string.bookmark))) {
                    targetFragment = new BookmarkFragment();
                } else if (tag.equals(getString(R.string.favorite))) {
                    targetFragment = new FavoriteFragment();
                } else if (tag.equals(getString(R.string.history))) {
                    targetFragment = new HistoryFragment();
                } else if (tag.equals(getString(R.string.feedback))) {
                    targetFragment = new FeedbackFragment();
                } else if (tag.equals(getString(R.string.about))) {
                    targetFragment = new AboutFragment();
                } else {
                    // A name that matches no branch opens BeitieFragment.
                    targetFragment = new BeitieFragment();
                }
                // This is the same replace-and-back-stack step as on the home screen, so Back
                // returns to this list.
                final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, targetFragment, tag);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        return view;
    }
}
