/*
 * Lists the saved bookmarks, opens the bookmarked page in a pager fragment when a row is tapped,
 * and offers a delete-all action. onCreateView builds a list owned by the fragment, hands it to a
 * BookmarkAdapter, and fills it from MyDatabase through loadBookmarkFromDB. The click handler
 * reads that same list by row position. Delete-all clears the database first, then empties the
 * shared list and notifies the adapter, so the screen and the stored data are both left empty.
 */
package com.norrofen.kaishuzidian.bookmark;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.norrofen.kaishuzidian.R;
import com.norrofen.kaishuzidian.beitie.BeitieItem;
import com.norrofen.kaishuzidian.beitie.BeitieViewPagerFragment;
import com.norrofen.kaishuzidian.database.MyDatabase;
import com.norrofen.kaishuzidian.utils.SingleToast;

import java.util.ArrayList;
import java.util.List;

public class BookmarkFragment extends Fragment {
    /**
     * Shared with the adapter by reference, so its positions match the list view's row positions.
     */
    private List<BookmarkItem> list;
    private BookmarkAdapter adapter;
    private ListView listView;
    private MyDatabase myDatabase;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bookmark, container, false);

        myDatabase = MyDatabase.getInstance(getActivity());
        list = new ArrayList<BookmarkItem>();
        adapter = new BookmarkAdapter(getActivity(), list);
        listView = (ListView) rootView.findViewById(R.id.bookmark_list);
        listView.setAdapter(adapter);

        // Whenever the adapter has no items, the list view hides itself and shows this view
        // instead.
        View emptyView = rootView.findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);
        // Runs only after the adapter is created and attached, because it clears and notifies that
        // adapter.
        loadBookmarkFromDB();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Looks up the full record of the bookmarked item by its id; if the database
                // returns null, the tap does nothing.
                String bid = list.get(position).getBid();
                BeitieItem beitieItem = myDatabase.queryBeitieByBid(bid);
                if (beitieItem != null) {
                    BeitieViewPagerFragment beitieViewPagerFragment = new BeitieViewPagerFragment();
                    Bundle bundle = new Bundle();
                    // Subtracts one from the stored page index to give selectedImageIndex, so page
                    // 3 becomes 2.
                    bundle.putInt("selectedImageIndex", Integer.valueOf(list.get(position).getPageIndex()) - 1);
                    bundle.putSerializable("beitieItem", beitieItem);
                    beitieViewPagerFragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
                    // Adds the pager on top of this fragment in the container instead of replacing
                    // it, and the back-stack entry makes Back return to the bookmark list.
                    fragmentTransaction.add(R.id.container, beitieViewPagerFragment);
                    fragmentTransaction.addToBackStack("null");
                    fragmentTransaction.commit();
                }
            }
        });

        final ImageView deleteAllButton = (ImageView) rootView.findViewById(R.id.delete_image);
        // The delete-all button's visibility is decided once, from the database state when the
        // view is created.
        if (myDatabase.bookmarkTableEmpty()) {
            deleteAllButton.setVisibility(View.GONE);
        } else {
            deleteAllButton.setVisibility(View.VISIBLE);
        }
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.delete_all_bookmark_title))
                        .setMessage(getString(R.string.delete_all_bookmark))
                        .setPositiveButton(getString(R.string.OK),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The database is cleared first; the button is then hidden
                                        // and the shared list cleared and redrawn, so the screen
                                        // matches storage.
                                        myDatabase.deleteAllBookmark();
                                        SingleToast.show(
                                                getActivity(),
                                                getString(R.string.all_bookmark_deleted),
                                                Toast.LENGTH_SHORT);
                                        deleteAllButton.setVisibility(View.GONE);
                                        adapter.clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                })
                        .setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        // Cancelling only closes the dialog, and no bookmarks are
                                        // touched.
                                        dialog.cancel();
                                    }
                                }).show();
            }
        });

        return rootView;
    }

    /**
     * Replaces the list contents with every bookmark in the database. The list is cleared first so
     * repeated calls never duplicate rows, each item is then copied in, and a single notify at the
     * end redraws the view.
     */
    private void loadBookmarkFromDB() {
        adapter.clear();
        List<BookmarkItem> bookmarkItemList = myDatabase.queryAllBookmark();
        if (bookmarkItemList.size() != 0) {
            for (final BookmarkItem item : bookmarkItemList) {
                list.add(item);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
