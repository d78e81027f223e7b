// Stand-in for Google Mobile Ads' InterstitialAd (not served by any registry): no ad network; a
// requested ad is loaded at once, and showing it uses it up until the next request.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Opens no screen; the real show() displays a full-screen ad.
     */
    public void show() {
        loaded = false;
    }
}
