/*
 * Search screen for beitie entries. A term typed in the box (submitted with Enter or the OK
 * button) or tapped in the history tags is converted with fanTojianString and posted, together
 * with the package name, to a search URL. The JSON array in the answer is parsed into BeitieItem
 * objects, appended to itemList and shown in the grid. Tapping a grid cell puts that item in a
 * Bundle and adds a BeitieDescFragment over this one. Search terms are kept in MyDatabase: the
 * history tags are built from it when the view is created, and a search that finds results records
 * or refreshes its term.
 */
package com.norrofen.kaishuzidian.beitie;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrofen.kaishuzidian.R;
import com.norrofen.kaishuzidian.database.DBUtilities;
import com.norrofen.kaishuzidian.database.MyDatabase;
import com.norrofen.kaishuzidian.main.CallServer;
import com.norrofen.kaishuzidian.search.ClearableEditText;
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

public class BeitieSearchFragment extends Fragment {
    private RelativeLayout searchHistoryLayout;
    private FlowLayout searchHistory;
    private ClearableEditText searchBox;
    private GridView gridView;
    private BeitieGridAdapter adapter;
    private List<BeitieItem> itemList;
    private MyDatabase myDatabase;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_beitie_search, container, false);

        myDatabase = MyDatabase.getInstance(getActivity());

        searchHistoryLayout = (RelativeLayout) root.findViewById(R.id.beitie_search_history);
        searchHistory = (FlowLayout) root.findViewById(R.id.history_flow);
        gridView = (GridView) root.findViewById(R.id.grid_view);
        // The response callback appends to this same list and then notifies the adapter, so this
        // list object must not be replaced by another one.
        itemList = new ArrayList<>();
        adapter = new BeitieGridAdapter(getActivity(), itemList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BeitieItem beitieItem = itemList.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("beitieItem", beitieItem);
                BeitieDescFragment beitieDescFragment = new BeitieDescFragment();
                beitieDescFragment.setArguments(bundle);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // Using add rather than replace keeps this fragment and its results underneath,
                // and the back-stack entry lets Back remove the description and return here.
                transaction.add(R.id.container, beitieDescFragment);
                transaction.addToBackStack("null");
                transaction.commit();
            }
        });

        TextView searchBtn = (TextView) root.findViewById(R.id.beitie_search_OK);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBeitie();
            }
        });

        // History tags are built only here, when the view is created, so terms saved by later
        // searches appear only the next time the view is created.
        if (myDatabase.beitieSearchHistoryTableEmpty()) {
            searchHistoryLayout.setVisibility(View.GONE);
        } else {
            searchHistoryLayout.setVisibility(View.VISIBLE);
            loadSearchHistoryFromDB();
        }

        searchBox = (ClearableEditText) root.findViewById(R.id.searchBox);
        searchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    // Posting runs showSoftInput on a later pass of the UI thread's message queue,
                    // after the focus change has been handled.
                    searchBox.post(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);
                        }
                    });
                }
            }
        });

        // The focus listener is set before this call, so requesting focus here opens the keyboard
        // when the screen appears.
        searchBox.requestFocus();
        searchBox.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // An Enter press sends both ACTION_DOWN and ACTION_UP. Acting on DOWN alone
                // searches once per press, and returning true consumes the key so the box does not
                // handle it.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    searchBeitie();
                    return true;
                } else {
                    return false;
                }
            }
        });

        return root;
    }

    private void searchBeitie() {
        String searchText = searchBox.getText().toString();
        // Only an empty string is rejected; a term made of spaces passes and is sent.
        if (TextUtils.isEmpty(searchText)) {
            SingleToast.show(getActivity(), getString(R.string.input_word_to_search), Toast.LENGTH_SHORT);
            return;
        }
        searchOnWeb(searchText);
        return;
    }

    private void hideKeyboard() {
        // getCurrentFocus is null when no view in the window has focus, and then nothing is
        // hidden.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void searchOnWeb(String searchTerm) {
        adapter.clear();
        DBUtilities dbUtilities = DBUtilities.getInstance(getActivity());
        // The converted term is what gets sent, but the history is saved under the term as typed
        // (searchTerm, below).
        String jianSearchTerm = dbUtilities.fanTojianString(searchTerm);
        final List<BeitieItem> tempItemList = new ArrayList<>();
        Request<JSONArray> request = NoHttp.createJsonArrayRequest(getString(R.string.beitie_search_url),
                RequestMethod.POST);
        request.add("searchText",jianSearchTerm);
        request.add("packageName",Utilities.getPackageName(getActivity()));
        // The answer may come after the user has left this screen: its strings and toasts then
        // still have the activity that sent the request.
        final Activity activity = getActivity();
        // Shown in onStart and dismissed in onFinish.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        CallServer.getInstance().add(0, request, new OnResponseListener<JSONArray>() {
            @Override
            public void onStart(int what) {
                progressDialog.setMessage(activity.getString(R.string.fetching));
                progressDialog.show();
            }

            @Override
            public void onSucceed(int what, Response<JSONArray> response) {
                // When the response is not marked as succeeded, nothing happens here: no items and
                // no toast.
                if (response.isSucceed()){
                    JSONArray jsonArray = response.get();
                    try{
                        // getInt and getString throw when a key is missing or has the wrong type.
                        // The catch below then ends the whole parse, so none of the items read so
                        // far are shown and the term is not saved.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // bid arrives as a JSON int and is turned into text; for example, 42
                            // becomes "42".
                            String bid = String.valueOf(jsonObject.getInt("bid"));
                            String beitie = jsonObject.getString("name");
                            String shujia = jsonObject.getString("shujia");
                            String chaodai = jsonObject.getString("chaodai");
                            String banben = jsonObject.getString("banben");
                            String shuti = jsonObject.getString("shuti");
                            int startIndex = jsonObject.getInt("start_index");
                            int endIndex = jsonObject.getInt("end_index");
                            String iconUrl = jsonObject.getString("cover_url");
                            String shiwen = jsonObject.getString("shiwen");

                            BeitieItem item = new BeitieItem(bid, beitie, shujia, chaodai, banben,
                                    shuti, startIndex, endIndex, shiwen, iconUrl);

                            tempItemList.add(item);
                        }

                        // An empty array only shows a toast; the grid, the history panel and the
                        // saved terms stay as they were.
                        if (tempItemList.size() == 0) {
                            SingleToast.show(activity,
                                    activity.getString(R.string.no_image_found),
                                    Toast.LENGTH_SHORT);
                        } else { // we find something, display them
                            for (BeitieItem item : tempItemList) {
                                itemList.add(item);
                            }
                            adapter.notifyDataSetChanged();

                            // hide soft keyboard if necessary
                            hideKeyboard();
                            // hide search history
                            searchHistoryLayout.setVisibility(View.GONE);
                            // Results take the place of the history panel: the panel is hidden and
                            // the grid is shown.
                            gridView.setVisibility(View.VISIBLE);

                            // Checking first keeps one row per term, so a repeated term is updated
                            // rather than inserted again.
                            if (myDatabase.existsBeitieSearchHistory(searchTerm)) {
                                myDatabase.updateBeitieSearchHistory(searchTerm);
                            } else {
                                myDatabase.insertBeitieSearchHistory(searchTerm);
                            }
                        }
                    }catch(Exception e){
                        Log.d("zdd", e.getLocalizedMessage());
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<JSONArray> response) {
                // Request failures get a fixed English message through the activity captured
                // above.
                Toast.makeText(activity, "Request failed!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(int what) {
                progressDialog.dismiss();
            }
        });
    }


    /**
     * Adds one tappable tag per stored term, in the order the query returns them. Tapping a tag
     * runs the search directly, bypassing the empty check and leaving the search box text
     * unchanged.
     */
    private void loadSearchHistoryFromDB() {
        List<String> searchHistoryList = myDatabase.queryAllBeitieSearchHistory();
        for (final String string : searchHistoryList) {
            TextView tv = new TextView(getActivity());
            tv.setText(string);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv.setBackgroundResource(R.drawable.tag_text);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchOnWeb(string);
                }
            });
            ViewGroup.MarginLayoutParams mlp =
                    new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels: 15 px on the right and bottom separate the tags in the flow
            // layout.
            mlp.setMargins(0, 0, 15, 15);
            tv.setLayoutParams(mlp);
            searchHistory.addView(tv);
        }
    }
}
