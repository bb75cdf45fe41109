/*
 * Fills a grid of BeitieItem entries and turns a tap on a cell into the detail screen.
 * onCreateView creates the list and the adapter, which share one list object, and wires the search
 * and grid listeners. It then posts loadBeitieFromWeb to run after the view is returned.
 * loadBeitieFromWeb empties the shared list and fills it either at once from MyDatabase or through
 * queryAllBeitie, which sends a POST through CallServer and appends the parsed items when the
 * answer arrives. A tap reads its position from the same list the adapter draws.
 */
package com.norrofen.kaishuzidian.beitie;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.norrofen.kaishuzidian.R;
import com.norrofen.kaishuzidian.database.MyDatabase;
import com.norrofen.kaishuzidian.main.CallServer;
import com.norrofen.kaishuzidian.utils.SingleToast;
import com.norrofen.kaishuzidian.utils.Utilities;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Grid of every beitie the server returns for this app's shuti or, when opened from a hanzi page's
 * chaodai or shujia link, of the synced catalog narrowed to them. A tap opens its detail screen,
 * and the search button opens the search screen.
 */
public class BeitieFragment extends Fragment {
    /**
     * This fragment owns the list but hands it to the adapter by reference. Adding items here, or
     * clearing through the adapter, changes what the grid shows once the adapter is notified.
     */
    private List<BeitieItem> beitieList;
    private BeitieGridAdapter beitieGridAdapter;
    public BeitieFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_beitie, container, false);

        beitieList = new ArrayList<BeitieItem>();
        beitieGridAdapter = new BeitieGridAdapter(getActivity(), beitieList);
        // The list is new and already empty at this point. loadBeitieFromWeb clears it again
        // before each load.
        beitieGridAdapter.clear();

        ImageView searchButton = (ImageView) rootView.findViewById(R.id.beitie_search_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new BeitieSearchFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.add(R.id.container, fragment);
                transaction.addToBackStack("null");
                transaction.commit();
            }
        });

        GridView beitieGridView = (GridView) rootView.findViewById(R.id.beitie_grid);
        beitieGridView.setAdapter(beitieGridAdapter);
        beitieGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Bundle b = new Bundle();
                // The position indexes the shared list directly, so it matches the cell the
                // adapter drew at that position.
                BeitieItem beitieItem = beitieList.get(position);
                b.putSerializable("beitieItem", beitieItem);

                BeitieDescFragment detailFragment = new BeitieDescFragment();
                detailFragment.setArguments(b);

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.add(R.id.container, detailFragment);
                transaction.addToBackStack("null");
                transaction.commit();
            }
        });

        // Posting defers the load to a later pass of the main thread's message queue, after this
        // method has returned the view.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                loadBeitieFromWeb();
            }
        });

        return rootView;
    }

    private void loadBeitieFromWeb() {
        // Clearing first keeps a repeated load from adding the same items a second time.
        beitieGridAdapter.clear();
        // The chaodai and shujia links of a hanzi page list the synced catalog narrowed to them;
        // a missing one stands for its default label.
        Bundle args = getArguments();
        if (args != null && (args.containsKey("chaodai") || args.containsKey("shujia"))) {
            // Both filters are always passed. For example, when only "shujia" is given, chaodai
            // takes the default_chaodai string.
            beitieList.addAll(MyDatabase.getInstance(getActivity()).queryBeitieByCondition(
                    args.getString("chaodai", getString(R.string.default_chaodai)),
                    args.getString("shujia", getString(R.string.default_shujia))));
            // The database rows are added and shown at once, so this path uses no dialog and no
            // network call.
            beitieGridAdapter.notifyDataSetChanged();
            return;
        }
        String url = getString(R.string.get_beitie_url);
        queryAllBeitie(url);
    }

    // use NoHttp to query the all available beitie image item from server
    private void queryAllBeitie(String serverUrl) {
        Request<JSONArray> request = NoHttp.createJsonArrayRequest(serverUrl, RequestMethod.POST);
        // Asks the server for entries matching this app's shuti string and package name.
        request.add("shuti", getString(R.string.app_shuti));
        request.add("packageName", Utilities.getPackageName(getActivity()));
        // The dialog is shown in onStart and dismissed in onFinish, which runs after both success
        // and failure.
        // The answer may come after the user has left this screen: its strings and toasts then
        // still have the activity that sent the request.
        final Activity activity = getActivity();
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        // The 0 is the what value that is passed back to each callback.
        CallServer.getInstance().add(0, request, new OnResponseListener<JSONArray>() {
            @Override
            public void onStart(int what) {
                progressDialog.setMessage(activity.getString(R.string.fetching));
                progressDialog.show();
            }

            @Override
            public void onSucceed(int what, Response<JSONArray> response) {
                // A response not marked as succeeded adds nothing and shows no message, and
                // onFinish still closes the dialog.
                if (response.isSucceed()) {
                    JSONArray dataArray = response.get();
                    try {
                        // Each JSON object needs every key read below. getInt and getString throw
                        // on a missing key, which ends the loop and jumps to the catch, where only
                        // a log line is written.
                        for(int i=0; i<dataArray.length(); i++)
                        {
                            JSONObject beitieInfoObject = dataArray.getJSONObject(i);
                            int bid = beitieInfoObject.getInt("bid");
                            // The bid arrives as a number and is kept as its decimal string, so 12
                            // becomes "12".
                            String bidStr = String.valueOf(bid);
                            String beitie = beitieInfoObject.getString("name");
                            String shujia = beitieInfoObject.getString("shujia");
                            String chaodai = beitieInfoObject.getString("chaodai");
                            String banben = beitieInfoObject.getString("banben");
                            String shuti = beitieInfoObject.getString("shuti");
                            int startIndex = beitieInfoObject.getInt("start_index");
                            int endIndex = beitieInfoObject.getInt("end_index");
                            String coverImageUrl = beitieInfoObject.getString("cover_url");
                            String shiwen = beitieInfoObject.getString("shiwen");
                            BeitieItem beitieItem = new BeitieItem(bidStr, beitie, shujia, chaodai, banben, shuti, startIndex, endIndex, shiwen, coverImageUrl);
                            beitieList.add(beitieItem);
                        }
                        // When the array added nothing, a single toast is shown instead of
                        // redrawing the grid.
                        if(beitieList.size() == 0) {
                            SingleToast.show(activity, activity.getString(R.string.no_image_found), Toast.LENGTH_SHORT);
                        } else {
                            beitieGridAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        Log.d("zdd", e.getLocalizedMessage());
                    }
                }
            }

            // failed
            @Override
            public void onFailed(int what, Response<JSONArray> response) {
                // A failure only logs the response and shows a short toast. The grid keeps
                // whatever the list held.
                Log.e("BeitieFragment", response.toString());
                Toast.makeText(activity, "Request failed!", Toast.LENGTH_SHORT).show();
            }

            // finish
            @Override
            public void onFinish(int what) {
                progressDialog.dismiss();
            }
        });
    }
}
