/*
 * Shows the characters a server returns for one bushou in a grid, and opens a search for whichever
 * one is tapped. onCreateView reads the bushou from the arguments and binds hanziList to the grid
 * through BushouHanziAdapter. It then starts GetHanziByBushou, which posts the bushou to a URL
 * from resources on a worker thread. Its onPostExecute runs on the UI thread and either fills that
 * same list from the JSON reply and tells the adapter to redraw, or shows a toast when nothing
 * came back. The adapter and the task share hanziList, so the list must exist before the task
 * starts.
 */
package com.norrofen.kaishuzidian.search;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrofen.kaishuzidian.R;
import com.norrofen.kaishuzidian.utils.Utilities;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleBushouFragment extends Fragment {

    /**
     * Backing list shared by the grid adapter and the loader task; it is only changed in
     * onPostExecute, which runs on the UI thread.
     */
    private List<String> hanziList;
    private String bushou;
    private ProgressBar progressBar;
    private BushouHanziAdapter bushouHanziAdapter;

    public SingleBushouFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_singlebushou, container, false);

        Bundle args = getArguments();
        // Without the key, bushou stays null and Java string concatenation makes the title read
        // "<menu label> - null".
        if (args != null && args.containsKey("bushou")) {
            bushou = args.getString("bushou");
        }

        hanziList = new ArrayList<>();

        progressBar = (ProgressBar) rootView.findViewById(R.id.singlebushou_progressbar);

        TextView topbarTitle = (TextView) rootView.findViewById(R.id.topbarTitle);
        String title = getResources().getString(R.string.main_menu_bushou) + " - " + bushou;
        topbarTitle.setText(title);

        GridView bushouResultGrid = (GridView) rootView.findViewById(R.id.grid_view);
        bushouHanziAdapter = new BushouHanziAdapter(getActivity(), hanziList);
        bushouResultGrid.setAdapter(bushouHanziAdapter);
        bushouResultGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position can index hanziList directly because the adapter was built over this
                // same list.
                String query = hanziList.get(position);
                Bundle search = new Bundle();
                search.putString("searchWords", query);
                BushouSearchFragment bushouSearchFragment = new BushouSearchFragment();
                bushouSearchFragment.setArguments(search);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // Uses add rather than replace, so this fragment stays under the search fragment
                // and shows again when the back stack is popped.
                transaction.add(R.id.container, bushouSearchFragment);
                transaction.addToBackStack("null");
                transaction.commit();
            }
        });

        // The task is started only after the views and adapter exist, because onPreExecute and
        // onPostExecute touch progressBar and bushouHanziAdapter.
        new GetHanziByBushou(getActivity()).execute(bushou);

        return rootView;

    }

    private class GetHanziByBushou extends AsyncTask<String, Void, Void> {

        /**
         * Written only in doInBackground and read in onPostExecute; AsyncTask runs the two in
         * order, so no locking is needed.
         */
        JSONArray jsonArray;
        /**
         * Decides the outcome in onPostExecute; it stays false on a non-200 reply, an empty body
         * or any exception.
         */
        Boolean hasResult = false;

        private Context context;

        GetHanziByBushou(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... params) {

            try {

                // The POST body is form-encoded, such as bushou=X&packageName=Y, with Uri.Builder
                // doing the percent-encoding.
                URL bushouUrl = new URL(context.getString(R.string.get_hanzi_by_bushou_url));

                HttpURLConnection urlConnection = (HttpURLConnection) bushouUrl.openConnection();
                // Gives up after 15 s to connect or 10 s waiting on a read; a timeout lands in the
                // catch and leads to the toast.
                urlConnection.setReadTimeout(10000 /*milliseconds*/);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                String bushou = params[0];

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("bushou", bushou)
                        .appendQueryParameter("packageName", Utilities.getPackageName(context));
                String query = builder.build().getEncodedQuery();

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter( new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                int response = urlConnection.getResponseCode();

                if (response == HttpURLConnection.HTTP_OK) {
                    // Newlines are stripped before parsing; the body is read as a JSON array of
                    // objects that each carry a "hanzi" string.
                    String result = Utilities.convertStreamToString(urlConnection.getInputStream()).replace("\n", "");

                    if (!result.equals("")) {
                        // Set before parsing, so a malformed body that makes the JSONArray
                        // constructor throw is reset to false in the catch.
                        hasResult = true;
                        jsonArray = new JSONArray(result);
                    } else {
                        hasResult = false;
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                hasResult = false;
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.INVISIBLE);
            if (hasResult) {
                try {
                    // Results are appended, so each run adds to whatever hanziList already holds.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        String hanzi = json.getString("hanzi");
                        hanziList.add(hanzi);
                    }
                    // The grid reads hanziList only when asked, so the new entries appear only
                    // after this notification.
                    bushouHanziAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    Log.d("zdd", e.getLocalizedMessage());
                }

            } else {
                // Also reached when the server answers with any status other than 200.
                Toast.makeText(context, context.getString(R.string.no_word_found), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
