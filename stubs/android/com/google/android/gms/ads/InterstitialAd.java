// Stand-in for the ad service's interstitial (ad services are not rebuilt): it takes the requests
// and never loads an ad, so nothing is ever shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.i("InterstitialAd", "ad requested; the stand-in has none");
        if (listener != null) listener.onAdFailedToLoad(3);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
