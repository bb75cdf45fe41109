/*
 * Inflates a WebView layout and loads the more-apps URL with this app's package name added as the
 * packageName query parameter.
 */
package com.norrofen.kaishuzidian.more;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrofen.kaishuzidian.R;
import com.norrofen.kaishuzidian.utils.Utilities;

/**
 * The maker's other apps, as the page the more-apps URL serves.
 */
public class MoreFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = (WebView) inflater.inflate(R.layout.fragment_more, container, false);
        // With a plain WebViewClient set, links open inside this WebView instead of being handed
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        // The Uri builder encodes the parameter value before appending it.
        webView.loadUrl(Uri.parse(getString(R.string.more_apps_url)).buildUpon()
                .appendQueryParameter("packageName", Utilities.getPackageName(getActivity())).build().toString());
        return webView;
    }
}
