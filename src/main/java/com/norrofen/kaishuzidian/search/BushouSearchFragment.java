/*
 * Runs one search for the string passed as the searchWords argument and shows the matching images
 * in a three-column staggered grid. onCreateView builds the list, the adapter and the click
 * handler. startSearch then converts the words through DBUtilities and launches GetImageUrl, which
 * POSTs them to a server on a background thread, parses the JSON reply and, back on the main
 * thread, appends one HanziItem per entry and redraws. The search is written to the search history
 * table in both phases. At register level 0 the fragment also counts each opening of the screen in
 * shared preferences and loads an interstitial ad every tenth time, showing it once it has loaded.
 */
package com.norrofen.kaishuzidian.search;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.norrofen.kaishuzidian.R;
import com.norrofen.kaishuzidian.database.DBUtilities;
import com.norrofen.kaishuzidian.database.MyDatabase;
import com.norrofen.kaishuzidian.utils.Utilities;
import com.norrofen.kaishuzidian.ziku.CustomizeZikuAdapter;
import com.norrofen.kaishuzidian.ziku.CustomizeZikuDecorator;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BushouSearchFragment extends Fragment {

    /**
     * Draws hanziItemList, which GetImageUrl fills before calling notifyDataSetChanged.
     */
    private CustomizeZikuAdapter imageAdapter;
    private String searchWords;
    /**
     * Replaced by a new list on every onCreateView. The adapter and the background task of that
     * instance both use the list, so each search's results land in its own screen's list.
     */
    public static List<HanziItem> hanziItemList;
    private MyDatabase myDatabase;
    private InterstitialAd interstitial;
    private AdRequest adRequest;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bushousearch, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.search_result);
        myDatabase = MyDatabase.getInstance(getActivity());
        // interstitial and adRequest exist only at register level 0. loadAdEvery10Times checks
        // the same level before touching them, and displayInterstitial is reached only through
        // this listener.
        if (Utilities.getRegisterLevel(getActivity()) == 0) {
            interstitial = new InterstitialAd(getActivity());
            interstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            adRequest = new AdRequest.Builder().build();
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    displayInterstitial();
                }
            });
        }
        progressBar = (ProgressBar) view.findViewById(R.id.bushousearch_progressbar);
        hanziItemList = new ArrayList<>();
        imageAdapter = new CustomizeZikuAdapter(getActivity(), hanziItemList);
        imageAdapter.setOnItemClickListener(new CustomizeZikuAdapter.MyClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Opens the pager over R.id.container with the tapped position, the current item
                // count and the source tag "bushou" as arguments, and puts it on the back stack so
                // Back returns to these results.
                HanziViewPager hanziViewPager = new HanziViewPager();
                Bundle args = new Bundle();
                args.putInt("selectedImageIndex", position);
                args.putInt("imageCount", imageAdapter.getItemCount());
                args.putString("from", "bushou");
                hanziViewPager.setArguments(args);
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.container, hanziViewPager);
                transaction.addToBackStack("null");
                transaction.commit();
            }
        });

        // Three columns that scroll vertically.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(imageAdapter);
        recyclerView.addItemDecoration(new CustomizeZikuDecorator(2));
        Bundle args = getArguments();
        // Without a searchWords argument no search starts and the title shows no text, because
        // searchWords stays null.
        if (args != null && args.containsKey("searchWords")) {
            searchWords = getArguments().getString("searchWords");
            startSearch(searchWords);
        }
        TextView searchWordsTextView = (TextView) view.findViewById(R.id.topbarTitle);
        searchWordsTextView.setText(searchWords);

        // Runs on every creation of this view, so each opening of the screen counts toward the ad
        // threshold.
        loadAdEvery10Times(10);
        return view;
    }

    private void startSearch(String searchWords) {
        // The server receives this converted string, not searchWords itself.
        String sources = DBUtilities.getInstance(getActivity()).fanTojianString(searchWords);
        imageAdapter.clear();
        if (!Utilities.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
        } else {
            new GetImageUrl(getActivity()).execute(sources);
        }
    }

    /**
     * Shows the ad only when it has finished loading and Utilities.dateReady() returns true;
     * otherwise the loaded ad is left unshown.
     */
    private void displayInterstitial() {
        if (interstitial.isLoaded()) {
            if (Utilities.dateReady()) {
                interstitial.show();
            }
        }
    }

    /**
     * Counter trace with threshold 10: the first call ever stores 1, each later call adds one, and
     * the call that reaches 10 loads the ad and stores 0 instead, so after the first round an ad
     * load starts on every tenth call. The ad is shown later, in onAdLoaded.
     */
    private void loadAdEvery10Times(int threshold) {
        if (Utilities.getRegisterLevel(getActivity()) == 0) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (!sharedPreferences.contains("search_count")) {
                editor.putInt("search_count", 1);
            } else {
                int count = sharedPreferences.getInt("search_count", 0);
                count++;
                if (count == threshold) {
                    interstitial.loadAd(adRequest);
                    count = 0;
                }
                editor.putInt("search_count", count);
            }
            editor.apply();
        }
    }

    /**
     * Keeps the list of the instance that created it and the parsed reply, which doInBackground
     * hands to onPostExecute; onPostExecute decides success only from hasResult.
     */
    private class GetImageUrl extends AsyncTask<String, Void, Void> {
        private Context context;
        private List<HanziItem> itemList = hanziItemList;

        JSONArray jsonArray;
        private Boolean hasResult;

        GetImageUrl(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the request starts; onPostExecute hides it again on
            // every outcome.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... args) {
            try {
                URL url = new URL(context.getString(R.string.fetch_image_url));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Waits up to 15 seconds to connect and 10 seconds for each read; a timeout
                // throws, and the catch marks the search as having no result.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                String searchKey = args[0];
                String platform = Utilities.getPlatform();
                String deviceModel = Utilities.getDeviceModel();
                String version = Utilities.getAppVersion(context);
                String packageName = Utilities.getPackageName(context);
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("hanzi", searchKey)
                        .appendQueryParameter("searchType", "部首")
                        .appendQueryParameter("platform", platform)
                        .appendQueryParameter("deviceModel", deviceModel)
                        .appendQueryParameter("appVersion", version)
                        .appendQueryParameter("packageName", packageName);
                // getEncodedQuery gives the percent-encoded name=value pairs joined by &, which
                // are written as the POST body, not appended to the URL.
                String query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    String result = Utilities.convertStreamToString(is);
                    // Newlines are removed first, so a reply that holds only line breaks counts as
                    // empty.
                    result = result.replace("\n", "");
                    if (result.equals("")) {
                        hasResult = false;
                    } else {
                        hasResult = true;
                        // If the reply is not a JSON array this throws, and the catch sets
                        // hasResult back to false.
                        jsonArray = new JSONArray(result);
                        // Records the converted key with flag "0"; onPostExecute records the
                        // original searchWords with flag "1".
                        if (myDatabase.existsHanziSearchHistory(searchKey)) {
                            myDatabase.updateHanziSearchHistory(searchKey);
                        } else {
                            myDatabase.insertHanziSearchHistory(searchKey, "0");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                hasResult = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // INVISIBLE hides the bar but keeps its space in the layout.
            progressBar.setVisibility(View.INVISIBLE);
            // hasResult stays unset when the server answers with a non-200 code
            if (!Boolean.TRUE.equals(hasResult)) {
                Toast.makeText(context, context.getString(R.string.no_word_found), Toast.LENGTH_SHORT).show();
            } else {
                if (myDatabase.existsHanziSearchHistory(searchWords)) {
                    myDatabase.updateHanziSearchHistory(searchWords);
                } else {
                    myDatabase.insertHanziSearchHistory(searchWords, "1");
                }
                try {
                    // Each entry needs wid, hanzi, shujia, chaodai and beitie; a missing key
                    // throws JSONException, which ends the loop, leaves the entries added so far
                    // in the list and skips the redraw.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        //id，载入图片要用
                        String wid = jsonObject.getString("wid");
                        //hanzi，需要根据语言环境显示
                        String hanzi = jsonObject.getString("hanzi");
                        hanzi = DBUtilities.getInstance(context).getStringByLocale(hanzi);
                        //shujia，需要根据语言环境显示
                        String shujia = jsonObject.getString("shujia");
                        shujia = DBUtilities.getInstance(context).getStringByLocale(shujia);
                        //chaodai，需要根据语言环境显示
                        String chaodai = jsonObject.getString("chaodai");
                        chaodai = DBUtilities.getInstance(context).getStringByLocale(chaodai);
                        //beitie，需要根据语言环境显示
                        String beitie = jsonObject.getString("beitie");
                        beitie = DBUtilities.getInstance(context).getStringByLocale(beitie);
                        //imageUrl
                        String imageUrl = context.getString(R.string.hanzi_image_url_prefix) + wid + ".jpg";
                        HanziItem hanziItem = new HanziItem(wid, hanzi, shujia, chaodai, beitie, imageUrl);
                        // Appends to the list of the screen that started the search.
                        // notifyDataSetChanged below redraws once, after the whole array is read.
                        itemList.add(hanziItem);
                    }
                    imageAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    Log.d("zdd", e.getLocalizedMessage());
                }
            }
        }
    }
}
