/*
 * Lets the user activate the app with a registration code, or open a product page to buy one. The
 * activate button checks the input, hides the keyboard and, when a network is available, starts
 * RegisterOnLine. That task posts the code, with the app's name, version and package, to a URL
 * from resources and turns the one-word reply into a message. On success it stores register level
 * 2, hides the ad view and leaves this screen. The buy button opens the product in a specific app
 * when that app's package is installed, and otherwise through a general view intent.
 */
package com.norrofen.kaishuzidian.buy;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norrofen.kaishuzidian.R;
import com.norrofen.kaishuzidian.utils.SingleToast;
import com.norrofen.kaishuzidian.utils.Utilities;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class BuyFragment extends Fragment {
    /**
     * Set by the click handler before the task starts and read by doInBackground on the worker
     * thread.
     */
    private String registerCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_registerapp, container, false);

        final EditText registerInputbox = (EditText) rootView.findViewById(R.id.register_code);
        Button activeButton = (Button) rootView.findViewById(R.id.active_button);
        activeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerCode = registerInputbox.getText().toString();
                // Only an empty string is rejected; a code of just spaces is sent as typed.
                if (registerCode.equals("")) {
                    Toast.makeText(getActivity(), getString(R.string.please_input_register_code), Toast.LENGTH_SHORT).show();
                } else {
                    hideKeyboard();
                    // Without a network no task is started, and only a toast is shown.
                    if (Utilities.isNetworkAvailable(getActivity())) {
                        new RegisterOnLine(getActivity()).execute(getString(R.string.register_url));
                    } else {
                        SingleToast.show(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_SHORT);
                    }
                }
            }
        });

        Button buyNowButton = (Button) rootView.findViewById(R.id.buy_now);
        buyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chooses the launch path by whether the app with this package name is installed.
                boolean taobaoInstalled = Utilities.isAppInstalled(getActivity(), "com.taobao.taobao");
                if (taobaoInstalled) {
                    launchProductInTaobao();
                } else {
                    launchProductInWebView();
                }
            }
        });

        return rootView;
    }

    /**
     * Runs one registration request. onPreExecute shows a progress dialog on the UI thread.
     * doInBackground makes the HTTP call and only sets hasResult and resultString. onPostExecute
     * closes the dialog and reports the outcome, so all UI work stays on the main thread.
     */
    public class RegisterOnLine extends AsyncTask<String, Void, Void> {
        private Context context;
        /**
         * Stays false unless a 200 response with non-empty text arrives; onPostExecute reads
         * resultString only when this is true.
         */
        private Boolean hasResult;
        private ProgressDialog progressDialog;
        private String resultString;

        RegisterOnLine(Context context) {
            this.context = context;
            this.hasResult = false;
            // The dialog is created with the given context, so that context must be able to host a
            // dialog.
            this.progressDialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(context.getString(R.string.registering));
            progressDialog.show();
        }

        protected Void doInBackground(String... args) {
            try {

                URL url = new URL(args[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Waits up to 15 seconds to connect and 10 seconds per read; a timeout throws,
                // reaches the catch and counts as a failed registration.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // The four fields are form-encoded into a query string that is sent as the POST
                // body, not appended to the URL.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("appName", Utilities.getAppName(getActivity()))
                        .appendQueryParameter("appVersion", Utilities.getAppVersion(getActivity()))
                        .appendQueryParameter("packageName", Utilities.getPackageName(getActivity()))
                        .appendQueryParameter("registerCode", registerCode);
                String query = builder.build().getEncodedQuery();

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                // The body is written and both streams closed before getResponseCode, which then
                // sends the request and reads the status.
                os.close();

                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = conn.getInputStream();
                    // Newlines are removed, so a reply of "success" followed by a line break still
                    // matches the expected word.
                    resultString = Utilities.convertStreamToString(inputStream).replace("\n", "");
                    if (!resultString.equals("")) {
                        hasResult = true;
                    } else {
                        hasResult = false;
                    }
                } else {
                    hasResult = false;
                }

            } catch (Exception e) {
                // Any exception, from a bad URL to a lost connection, is treated as no result
                // instead of ending the task with an error.
                hasResult = false;
            }
            return null;
        }

        protected void onPostExecute(Void args) {
            super.onPostExecute(args);
            // Checked first, so the dialog is closed before any toast or navigation.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Replies are compared without regard to case; a non-empty reply other than the four
            // known words shows no message at all.
            if (hasResult) {
                if (resultString.toLowerCase().equals("success")) {
                    // Stores register level 2 through Utilities before reporting success.
                    Utilities.setRegisterLevel(context, 2);
                    Toast.makeText(context, context.getString(R.string.register_success), Toast.LENGTH_SHORT).show();
                    // The ad view is hidden at once, and onBackPressed then leaves this screen.
                    hideAdsView();
                    getActivity().onBackPressed();
                } else if (resultString.toLowerCase().equals("not_exists")) {
                    SingleToast.show(context, context.getString(R.string.register_code_not_exists), Toast.LENGTH_SHORT);
                } else if (resultString.toLowerCase().equals("in_use")) {
                    SingleToast.show(context, context.getString(R.string.register_code_in_use), Toast.LENGTH_SHORT);
                } else if (resultString.toLowerCase().equals("unknown_error")) {
                    SingleToast.show(context, context.getString(R.string.unknown_error), Toast.LENGTH_SHORT);
                }
            } else {
                // Shown for a non-200 status, an empty reply or any exception.
                Toast.makeText(context, context.getString(R.string.register_fail), Toast.LENGTH_SHORT).show();
            }
        }

        private void hideAdsView() {
            // Searches the whole window's decor view rather than this fragment's root, which is
            // why context must be the hosting Activity.
            Window window = ((Activity) context).getWindow();
            View adView = window.getDecorView().findViewById(R.id.adView);
            adView.setVisibility(View.GONE);
        }
    }

    private void setColor(TextView tv, String text, String subText, int color) {
        tv.setText(text, TextView.BufferType.SPANNABLE);
        Spannable span = (Spannable) tv.getText();
        int start = text.indexOf(subText);
        span.setSpan(new ForegroundColorSpan(color), start, start + subText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void hideKeyboard() {
        // A window token is needed to hide the keyboard, so with no focused view the keyboard is
        // left as it is.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void launchProductInTaobao() {
        String url = getString(R.string.taobaoAppLink);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK plus an explicit class name send the link straight to that app's detail
        // activity instead of letting the system pick a handler.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
        startActivity(intent);
    }

    private void launchProductInWebView() {
        // With no explicit target, the system picks whichever installed app can handle this link.
        String url = getString(R.string.taobaoWebLink);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }
}
