/*
 * Lists the beitie the server offers for practice, each carrying its progress and times from the
 * local practice history. onCreateView creates an empty list shared with SelectBeitieAdapter and
 * calls loadBeitie. loadBeitie reads the history into a map keyed by bid, then posts a request
 * through CallServer. When the response arrives, the callback appends one item per JSON entry to
 * the shared list and refreshes the adapter.
 */
package com.norrofen.kaishuzidian.linmo;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.norrofen.kaishuzidian.R;
import com.norrofen.kaishuzidian.database.DBUtilities;
import com.norrofen.kaishuzidian.database.MyDatabase;
import com.norrofen.kaishuzidian.main.CallServer;
import com.norrofen.kaishuzidian.utils.SingleToast;
import com.norrofen.kaishuzidian.utils.Utilities;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the server's beitie to practise, with the progress and times kept in the linmo history.
 * A tap records the choice in the history and hands it to the LinmoFragment underneath.
 */
public class SelectBeitieFragment extends Fragment {
    /**
     * The same list object the adapter displays; the response callback appends to it directly.
     */
    private List<LinmoBeitieItem> itemList;
    private SelectBeitieAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_beitie, container, false);
        itemList = new ArrayList<>();
        adapter = new SelectBeitieAdapter(getActivity(), itemList);
        ListView listView = (ListView) view.findViewById(R.id.beitie_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes this list directly because the adapter shows this very
                // list.
                LinmoBeitieItem item = itemList.get(position);
                MyDatabase.getInstance(getActivity()).insertBeitieLinmoHistory(item);
                // popBackStack only schedules the pop, so the loop below still sees the current
                // fragment list. Every LinmoFragment found in it receives the item.
                getFragmentManager().popBackStack();
                for (Fragment fragment : getFragmentManager().getFragments()) {
                    if (fragment instanceof LinmoFragment) {
                        ((LinmoFragment) fragment).onBeitieSelected(item);
                    }
                }
            }
        });
        loadBeitie();
        return view;
    }

    private void loadBeitie() {
        // Keyed by bid. If the history holds the same bid twice, the later row wins.
        final Map<String, LinmoBeitieItem> history = new HashMap<>();
        for (LinmoBeitieItem item : MyDatabase.getInstance(getActivity()).queryAllBeitieHasBeenLinmoed()) {
            history.put(item.getBid(), item);
        }
        // The request carries this app's shuti string and package name as POST parameters.
        Request<JSONArray> request = NoHttp.createJsonArrayRequest(getString(R.string.get_beitie_url), RequestMethod.POST);
        request.add("shuti", getString(R.string.app_shuti));
        request.add("packageName", Utilities.getPackageName(getActivity()));
        // The answer may come after the user has left this screen: its strings and toasts then
        // still have the activity that sent the request.
        final Activity activity = getActivity();
        // The what value 0 comes back unchanged in each callback below.
        CallServer.getInstance().add(0, request, new OnResponseListener<JSONArray>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<JSONArray> response) {
                try {
                    // A missing key or a non-object entry throws and jumps to the catch. Items
                    // already appended before that point stay in the list.
                    JSONArray array = response.get();
                    DBUtilities dbUtilities = DBUtilities.getInstance(activity);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        String bid = json.getString("bid");
                        // Progress and times come from the linmo history; a beitie not practised
                        // yet starts at 0.
                        String linmoCount = "0";
                        // A beitie with no history gets an empty cTime.
                        String cTime = "";
                        int times = 0;
                        LinmoBeitieItem done = history.get(bid);
                        if (done != null) {
                            linmoCount = done.getLinmoCount();
                            cTime = done.getcTime();
                            times = done.getTimes();
                        }
                        // The name and shujia pass through getStringByLocale; word_count is stored
                        // as the server sent it.
                        itemList.add(new LinmoBeitieItem(bid, json.getString("cover_url"),
                                dbUtilities.getStringByLocale(json.getString("name")),
                                dbUtilities.getStringByLocale(json.getString("shujia")),
                                json.getString("word_count"), linmoCount, cTime, times));
                    }
                } catch (Exception e) {
                    // Any parse failure shows the same no_image_found toast.
                    SingleToast.show(activity, activity.getString(R.string.no_image_found), Toast.LENGTH_SHORT);
                }
                // Placed outside the try so the list refreshes whether parsing finished or stopped
                // partway.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int what, Response<JSONArray> response) {
                // On a failed request the list stays empty and only a network toast is shown.
                SingleToast.show(activity, activity.getString(R.string.no_network_connection), Toast.LENGTH_SHORT);
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }
}
