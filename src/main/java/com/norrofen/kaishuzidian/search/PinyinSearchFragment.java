/*
 * Builds the history tags from the stored search words, and runs search from the search button or
 * a tapped tag. search posts the words, after dbUtilities.fanTojianString, to the image endpoint
 * through CallServer and fills the static hanziItemList the adapter shares. Only a non-empty
 * result is saved to history, shown in the grid, and followed by hiding the tags and closing the
 * keyboard. A tap on a result opens HanziViewPager over the container with the position, the count
 * and a "pinyin" origin.
 */
package com.norrofen.kaishuzidian.search;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.norrofen.kaishuzidian.R;
import com.norrofen.kaishuzidian.beitie.FlowLayout;
import com.norrofen.kaishuzidian.database.DBUtilities;
import com.norrofen.kaishuzidian.database.MyDatabase;
import com.norrofen.kaishuzidian.main.CallServer;
import com.norrofen.kaishuzidian.utils.SingleToast;
import com.norrofen.kaishuzidian.utils.Utilities;
import com.norrofen.kaishuzidian.ziku.CustomizeZikuAdapter;
import com.norrofen.kaishuzidian.ziku.CustomizeZikuDecorator;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The home search box: finds the hanzi images for the typed words on the server, shows them as
 * BushouSearchFragment does, and keeps the words typed as history tags. HanziViewPager pages
 * through hanziItemList when opened from here.
 */
public class PinyinSearchFragment extends Fragment {
    /**
     * Static so the viewer can read the current results. It is replaced at each onCreateView, and
     * the adapter built right after holds the same list.
     */
    public static List<HanziItem> hanziItemList = new ArrayList<>();
    private ClearableEditText searchBox;
    private FlowLayout historyFlow;
    private View progressBar;
    private CustomizeZikuAdapter adapter;
    private MyDatabase myDatabase;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pinyin_search, container, false);
        myDatabase = MyDatabase.getInstance(getActivity());
        searchBox = (ClearableEditText) view.findViewById(R.id.searchBox);
        historyFlow = (FlowLayout) view.findViewById(R.id.history_flow);
        progressBar = view.findViewById(R.id.progressbar);
        // A fresh list per view creation; the adapter below is built on this instance.
        hanziItemList = new ArrayList<>();
        adapter = new CustomizeZikuAdapter(getActivity(), hanziItemList);
        adapter.setOnItemClickListener(new CustomizeZikuAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                HanziViewPager hanziViewPager = new HanziViewPager();
                Bundle args = new Bundle();
                args.putInt("selectedImageIndex", position);
                // The count is the adapter's item count at the moment of the tap.
                args.putInt("imageCount", adapter.getItemCount());
                args.putString("from", "pinyin");
                hanziViewPager.setArguments(args);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // Added rather than replaced, so this fragment and its results stay underneath and
                // back returns to them.
                transaction.add(R.id.container, hanziViewPager);
                // The back-stack entry is named with the string "null", not with a null name.
                transaction.addToBackStack("null");
                transaction.commit();
            }
        });
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.search_result);
        // Three columns, staggered vertically.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new CustomizeZikuDecorator(2));

        view.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of spaces counts as empty in search.
                search(searchBox.getText().toString().trim());
            }
        });
        loadSearchHistory();
        return view;
    }

    private void loadSearchHistory() {
        // Cleared first so the tags are rebuilt from scratch, in the order the database query
        // returns.
        historyFlow.removeAllViews();
        for (final String words : myDatabase.queryAllHanziSearchHistory()) {
            TextView tag = new TextView(getActivity());
            tag.setText(words);
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tag.setBackgroundResource(R.drawable.tag_text);
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box is filled with the tag's words so it shows what is being searched.
                    searchBox.setText(words);
                    search(words);
                }
            });
            ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Right and bottom margins of 15 px keep gaps between tags in the flow.
            mlp.setMargins(0, 0, 15, 15);
            tag.setLayoutParams(mlp);
            historyFlow.addView(tag);
        }
    }

    /** The same server call as BushouSearchFragment's, with the words typed. */
    private void search(final String searchWords) {
        // Empty words only raise a toast; no request is sent.
        if (TextUtils.isEmpty(searchWords)) {
            SingleToast.show(getActivity(), getString(R.string.input_word_to_search), Toast.LENGTH_SHORT);
            return;
        }
        // The grid is cleared before the request so earlier results do not stay visible while
        // waiting.
        adapter.clear();
        adapter.notifyDataSetChanged();
        // The answer may come after the user has left this screen: its strings and toasts then
        // still have the activity that sent the request.
        final Activity activity = getActivity();
        // Captured once for use inside the response callback.
        final DBUtilities dbUtilities = DBUtilities.getInstance(getActivity());
        Request<String> request = NoHttp.createStringRequest(getString(R.string.fetch_image_url), RequestMethod.POST);
        request.add("hanzi", dbUtilities.fanTojianString(searchWords))
                .add("searchType", "拼音")
                .add("platform", Utilities.getPlatform())
                .add("deviceModel", Utilities.getDeviceModel())
                .add("appVersion", Utilities.getAppVersion(getActivity()))
                .add("packageName", Utilities.getPackageName(getActivity()));
        CallServer.getInstance().add(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                // onFinish hides the progress bar again.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                try {
                    // Newlines are stripped, and an empty body becomes "[]". That way an empty
                    // answer means no results rather than a parse error.
                    String body = response.get().replace("\n", "");
                    JSONArray array = new JSONArray(body.isEmpty() ? "[]" : body);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        String wid = json.getString("wid");
                        hanziItemList.add(new HanziItem(wid,
                                dbUtilities.getStringByLocale(json.getString("hanzi")),
                                dbUtilities.getStringByLocale(json.getString("shujia")),
                                dbUtilities.getStringByLocale(json.getString("chaodai")),
                                dbUtilities.getStringByLocale(json.getString("beitie")),
                                activity.getString(R.string.hanzi_image_url_prefix) + wid + ".jpg"));
                    }
                } catch (Exception e) {
                    Log.d("zdd", e.getLocalizedMessage());
                    // A partly parsed answer is dropped whole, so the user sees the no-word toast
                    // instead of some of the results.
                    hanziItemList.clear();
                }
                // Returns before touching history, so a search with no results is never recorded.
                if (hanziItemList.isEmpty()) {
                    SingleToast.show(activity, activity.getString(R.string.no_word_found), Toast.LENGTH_SHORT);
                    return;
                }
                // Known words are updated and new words inserted with "1", so each word appears
                // once in the history.
                if (myDatabase.existsHanziSearchHistory(searchWords)) {
                    myDatabase.updateHanziSearchHistory(searchWords);
                } else {
                    myDatabase.insertHanziSearchHistory(searchWords, "1");
                }
                adapter.notifyDataSetChanged();
                // The tags are hidden once results show; no other line in this class makes them
                // visible again.
                historyFlow.setVisibility(View.GONE);
                // The keyboard is closed through the activity captured when the request was sent.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                SingleToast.show(activity, activity.getString(R.string.no_network_connection), Toast.LENGTH_SHORT);
            }

            @Override
            public void onFinish(int what) {
                // Runs after either success or failure, so the progress bar never stays on.
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
