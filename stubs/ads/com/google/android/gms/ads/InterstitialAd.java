/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd, which no registry here serves and
 * which is not rebuilt: it takes every load request and never fills one, so no ad is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	/** No ad is ever filled: the request ends in no fill (error code 3). */
	public void loadAd(AdRequest request) {
		Log.i("Ads", "Ad failed to load : 3");
	}

	public boolean isLoaded() {
		return false;
	}

	/**
	 * Does nothing here, unlike the SDK, which displays a loaded ad.
	 */
	public void show() {
	}
}
