/*
 * Keeps one InterstitialAd for the given context. A showAdmobIntertitial call made before a load
 * has finished does nothing and is not retried, so a later call is needed once the ad is ready.
 */
package com.ixlemex.BedroomFrames;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The interstitial ad of a screen: requestNewInterstitial() asks for one, and
 * showAdmobIntertitial() shows it only once one has loaded.
 */
public class Adsmanager {
	private final InterstitialAd mInterstitialAd;

	public Adsmanager(Context context, Activity activity) {
		// One ad object serves the manager's whole life, and every requestNewInterstitial reloads
		// this same object.
		mInterstitialAd = new InterstitialAd(context);
	}

	public void requestNewInterstitial() {
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
	}

	public void showAdmobIntertitial() {
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}
}
