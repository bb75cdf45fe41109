/*
 * Loads the hanzi favourites from MyDatabase each time its view is made, stores them in the static
 * itemList, and shows them in a three-column staggered grid. A tap adds a CustomerZikuViewPager
 * over the grid with the tapped position and the item count. Because the list is a static field,
 * rebuilding this view replaces it, and the pager sees whichever list was set last.
 */
package com.norrofen.kaishuzidian.favorite;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.norrofen.kaishuzidian.R;
import com.norrofen.kaishuzidian.database.MyDatabase;
import com.norrofen.kaishuzidian.search.HanziItem;
import com.norrofen.kaishuzidian.ziku.CustomerZikuViewPager;
import com.norrofen.kaishuzidian.ziku.CustomizeZikuAdapter;
import com.norrofen.kaishuzidian.ziku.CustomizeZikuDecorator;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite hanzi, newest first, as a grid; a tap opens CustomerZikuViewPager, which pages
 * through itemList.
 */
public class FavoriteFragment extends Fragment {
    /**
     * Reassigned, not cleared, in onCreateView, so an adapter built on an older list keeps that
     * older list.
     */
    public static List<HanziItem> itemList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        // The query returns List<HanziFavoriteItem>, which Java does not accept as a
        // List<HanziItem>, so the rows are copied into a new list of the wider type.
        itemList = new ArrayList<HanziItem>(MyDatabase.getInstance(getActivity()).queryAllHanziFavorite());

        final CustomizeZikuAdapter adapter = new CustomizeZikuAdapter(getActivity(), itemList);
        adapter.setOnItemClickListener(new CustomizeZikuAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                CustomerZikuViewPager pager = new CustomerZikuViewPager();
                Bundle args = new Bundle();
                args.putInt("selectedImageIndex", position);
                // The count is taken when the tap happens, from the adapter built on the same list
                // as itemList.
                args.putInt("imageCount", adapter.getItemCount());
                pager.setArguments(args);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // add rather than replace keeps this grid under the pager. The back stack entry
                // makes Back remove the pager and show the grid again.
                transaction.add(R.id.container, pager);
                transaction.addToBackStack("null");
                transaction.commit();
            }
        });
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.favorite_list);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new CustomizeZikuDecorator(2));
        return view;
    }
}
