/*
 * Shows the rows returned by MyDatabase.queryAllBeitieHasBeenLinmoed in a list. Tapping a row
 * opens LinmoFragment for it. A long press deletes a single row through a context menu, and
 * deleteAllHistory deletes every row. onCreateView builds itemList, hands that same list to
 * SelectBeitieAdapter and fills it from the database, so the positions used by the click and menu
 * handlers index itemList directly. deleteAllHistory is public and depends on onCreateView having
 * run, since it uses the database and adapter set there.
 */
package com.norrofen.kaishuzidian.history;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrofen.kaishuzidian.R;
import com.norrofen.kaishuzidian.database.MyDatabase;
import com.norrofen.kaishuzidian.linmo.LinmoBeitieItem;
import com.norrofen.kaishuzidian.linmo.LinmoFragment;
import com.norrofen.kaishuzidian.linmo.SelectBeitieAdapter;

import java.util.ArrayList;
import java.util.List;

public class LinmoHistoryFragment extends Fragment{

    private MyDatabase myDatabase ;
    private List<LinmoBeitieItem> itemList;
    private SelectBeitieAdapter adapter;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_history_linmo,container,false);

        myDatabase = MyDatabase.getInstance(getActivity());
        itemList = new ArrayList<>();
        adapter = new SelectBeitieAdapter(getActivity(),itemList);

        listView = (ListView)view.findViewById(R.id.linmo_list);
        listView.setAdapter(adapter);
        listView.setEmptyView(view.findViewById(R.id.empty_view));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LinmoFragment fragment = new LinmoFragment();
                Bundle bundle = new Bundle();
                // The row object travels as a Serializable fragment argument under the key
                // "selectBeitie", which LinmoBeitieItem allows by implementing Serializable.
                bundle.putSerializable("selectBeitie",itemList.get(position));
                fragment.setArguments(bundle);

                FragmentTransaction transaction =   getActivity().getFragmentManager().beginTransaction();
                // Replaces whatever fragment fills R.id.container and records the swap on the back
                // stack, so Back returns to this history list.
                transaction.replace(R.id.container,fragment);
                transaction.addToBackStack("null");
                transaction.commit();
            }
        });
        // Registering the list is what makes a long press call onCreateContextMenu below with the
        // list as the view.
        registerForContextMenu(listView);

        reloadHistoryFromDB();

        return view;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Only the history list gets the delete menu.
        if(v.getId()== R.id.linmo_list){
            MenuInflater menuInflater = getActivity().getMenuInflater();
            menuInflater.inflate(R.menu.download_list_menu,menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The cast holds because the menu was registered on a ListView, whose long-press menus
        // carry AdapterContextMenuInfo; its position is the pressed row's index in itemList.
        AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        LinmoBeitieItem beitieItem = itemList.get(contextMenuInfo.position);
        switch (item.getItemId()){
            case R.id.delete:
                deleteLinmoBeitieItem(beitieItem,contextMenuInfo.position);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    private void deleteLinmoBeitieItem(final LinmoBeitieItem item, int position){

        // Removes the database row by its bid first, then the same item from the in-memory list at
        // the pressed position; invalidateViews then redraws the visible rows from the shortened
        // list.
        myDatabase.deleteBeitieLinmoHistory(item.getBid());
        itemList.remove(position);
        listView.invalidateViews();
    }

    public void deleteAllHistory(){
        myDatabase.deleteAllBeitieLinmoHistory();
        reloadHistoryFromDB();
    }

    private void reloadHistoryFromDB(){
        // Asks the adapter to clear, then copies each queried row into itemList in query order,
        // since that list is the one the adapter reads.
        adapter.clear();
        List<LinmoBeitieItem> beities = myDatabase.queryAllBeitieHasBeenLinmoed();
        for( LinmoBeitieItem item :beities){
            itemList.add(item);
        }
        adapter.notifyDataSetChanged();
    }
}
