// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): a full-screen ad that never loads, so it
// never shows.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        // Fixed false; in the SDK this becomes true once loadAd has fetched an ad, and callers
        // would then call show.
        return false;
    }

    public void show() {
    }
}
