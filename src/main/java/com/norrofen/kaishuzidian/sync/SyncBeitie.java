/*
 * Downloads beitie records from a server and stores them in the local database, running on
 * whatever thread calls run. run posts the app's shuti value and the last saved bid, then parses
 * the reply as a JSON array. It builds one BeitieItem per object and inserts it through
 * MyDatabase, then saves a bid through Utilities for the next request. Errors are only logged, and
 * a failure before the first insert leaves the saved bid unchanged.
 */
package com.norrofen.kaishuzidian.sync;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.norrofen.kaishuzidian.R;
import com.norrofen.kaishuzidian.beitie.BeitieItem;
import com.norrofen.kaishuzidian.database.MyDatabase;
import com.norrofen.kaishuzidian.utils.Utilities;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncBeitie extends SyncBaseClass {

    private Context context;

    public SyncBeitie(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {

            // The connection gives up after 15 s to connect or 10 s per read, and either timeout
            // throws into the outer catch.
            String url = context.getString(R.string.get_beitie_url);

            URL beitieUrl = new URL(url);

            HttpURLConnection urlConnection = (HttpURLConnection) beitieUrl.openConnection();
            urlConnection.setReadTimeout(10000 /*milliseconds*/);
            urlConnection.setConnectTimeout(15000 /* milliseconds */);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            String shuti = context.getString(R.string.app_shuti);
            // The bid saved by an earlier run is sent along with shuti as a form-encoded body.
            String last_update_bid = Utilities.getLastUpdateBid(context);

            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("shuti", shuti)
                    .appendQueryParameter("last_update_bid", last_update_bid);
            String query = builder.build().getEncodedQuery();

            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter( new OutputStreamWriter(os, "UTF-8"));
            writer.write(query);
            writer.flush();
            writer.close();
            os.close();

            int response = urlConnection.getResponseCode();

            if (response == HttpURLConnection.HTTP_OK) {
                // An empty body means the method ends without touching the database or the saved
                // bid.
                String result = Utilities.convertStreamToString(urlConnection.getInputStream()).replace("\n", "");

                if (!result.equals("")) {
                    JSONArray jsonArray = new JSONArray(result);
                    // This inner catch stops the loop at the first object with a missing or
                    // mistyped field; rows inserted before it stay in the database.
                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            String bid = json.getString("bid");
                            String name = json.getString("name");
                            String shujia = json.getString("shujia");
                            String chaodai = json.getString("chaodai");
                            String banben = json.getString("banben");
                            String jiezi = json.getString("shuti");
                            // getInt accepts a number or a numeric string and throws otherwise,
                            // which ends the loop.
                            Integer startIndex = json.getInt("start_index");
                            Integer endIndex = json.getInt("end_index");
                            String coverUrl = json.getString("cover_url");
                            Integer cId = json.getInt("c_id");
                            Integer sId = json.getInt("s_id");
                            Integer bId = json.getInt("b_id");
                            String shiwen = json.getString("shiwen");
                            // The last five arguments are the same constants for every synced row:
                            // an empty string, "0", 0 and another empty string.
                            BeitieItem beitie = new BeitieItem(bid, name, shujia, chaodai, banben, jiezi, cId, sId, bId, startIndex, endIndex, shiwen, coverUrl, "", "0", 0, "");
                            MyDatabase.getInstance(context).insertBeitie(beitie);
                            String lastUpdate = jsonArray.getJSONObject(0).getString("bid");
                            Utilities.setLastUpdateBid(context, lastUpdate);
                        }
                    } catch (JSONException e) {
                        Log.d("zdd", e.getLocalizedMessage());
                    }
                }

            }

        } catch (Exception e) {
            // A bad URL, a network error or malformed top-level JSON ends the run here with only a
            // stack trace.
            e.printStackTrace();
        }
    }
}
