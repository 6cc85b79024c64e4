package com.melneria.snap.photo.album.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Full-screen ads of a screen: an interstitial is shown only once it has loaded.
 */
public final class AdManager {

	private final Activity activity;
	private InterstitialAd interstitial;

	public AdManager(Activity activity) {
		this.activity = activity;
	}

	public final void preloadInterstitial() {
		// Each call replaces the earlier interstitial, loaded or not.
		interstitial = new InterstitialAd(activity);
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	public final void showInterstitial() {
		// Does nothing while the ad has not loaded; it is not shown later.
		if (interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	/**
	 * Asks for an interstitial now and shows it as soon as it has loaded.
	 */
	public final void showAd() {
		// A new ad on every call. It shows whenever its load completes, even if that is much
		// later.
		final InterstitialAd ad = new InterstitialAd(activity);
		ad.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				ad.show();
			}
		});
		ad.loadAd(new AdRequest.Builder().build());
	}
}
