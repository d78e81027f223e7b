/*
 * Base class for the test pages. It carries the page index set by the adapter and the getContext,
 * share and raz methods that the menu relies on. It also manages one interstitial ad kept in the
 * static UtilAds.INTERSTITIAL_AD and shared by all pages. configureInterstitialAd must run first
 * so that the shared ad exists. manageInterstitialAd then increments a UtilAds counter on every
 * call, shows the ad when UtilAds allows it, and starts a load whenever the ad is not loaded. Each
 * helper does nothing while getContext returns null.
 */
package com.selravo.lovecalculator.fragments;

import android.content.Context;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.selravo.lovecalculator.R;
import com.selravo.lovecalculator.utils.Util;
import com.selravo.lovecalculator.utils.UtilAds;

public abstract class LoveFragment extends SherlockFragment {

	/**
	 * Pager position of this page, set by TestsPagerAdapter.getItem.
	 */
	public int id;


    // keeps an already loaded shared ad instead of replacing it
    private void setInterstitialAd(InterstitialAd interstitialAd) {
        if (UtilAds.INTERSTITIAL_AD == null || !UtilAds.INTERSTITIAL_AD.isLoaded()) {
            UtilAds.INTERSTITIAL_AD = interstitialAd;
        }
    }

    private InterstitialAd getInterstitialAd() {
        return UtilAds.INTERSTITIAL_AD;
    }

    protected void loadInterstitialAd() {
    	Context context = getContext();
    	if (context != null) {
	        AdRequest adRequest = new AdRequest.Builder().build();
	        getInterstitialAd().loadAd(adRequest);
    	}
    }

    protected void configureInterstitialAd() {
    	Context context = getContext();
    	if (context != null) {
	        UtilAds.init(getContext(), false);
	        InterstitialAd interstitialAd = new InterstitialAd(context);
	        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit));
	        setInterstitialAd(interstitialAd);
    	}
    }

    protected void resetAndLoadInterstitialAd() {
        resetInterstitialAd();
        loadInterstitialAd();
    }

    protected void resetInterstitialAd() {
        UtilAds.init(getContext(), true);
    }

    /**
     * Same as passing true.
     */
    protected void manageInterstitialAd() {
        manageInterstitialAd(true);
    }

    protected void manageInterstitialAd(boolean active) {
    	Context context = getContext();
    	if (context != null) {
	        UtilAds.incCounter(context);
	        InterstitialAd interstitialAd = getInterstitialAd();
	
	        // An ad is shown only when UtilAds says it is due, the caller passes true, the device
	        // is connected and an ad exists. If the ad is not loaded yet, a load is started
	        // instead of showing it.
	        if (UtilAds.mustBeDisplayed(context) && active && Util.isConnected(context) && interstitialAd != null) {
	            if (interstitialAd.isLoaded()) {
	                interstitialAd.show();
	                // After showing, the UtilAds state is reset and a new ad starts loading for
	                // the next display.
	                resetAndLoadInterstitialAd();
	            } else {
	                loadInterstitialAd();
	            }
	        }
	
	        // Even when no display is due, an ad that is not loaded starts loading so it can be
	        // ready for a later call.
	        if (interstitialAd != null && !interstitialAd.isLoaded()) {
	            loadInterstitialAd();
	        }
    	}
    }


    /**
     * May return null when the page is detached; the helpers above check for this.
     */
    public abstract Context getContext();
    public abstract void share();
    public abstract void raz();
}
