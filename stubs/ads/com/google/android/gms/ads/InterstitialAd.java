// Stand-in for the ad service's interstitial: loading succeeds at once with no network, and
// loading and showing each leave a log line.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String mAdUnitId;
    private AdListener mAdListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        Log.i("Ads", "interstitial loaded: " + mAdUnitId);
        if (mAdListener != null) {
            mAdListener.onAdLoaded();
        }
    }

    /**
     * Logs even when nothing has loaded, unlike the real class, which shows no ad until one is
     * loaded.
     */
    public void show() {
        Log.i("Ads", "interstitial shown: " + mAdUnitId);
    }
}
