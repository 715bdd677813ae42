/*
 * Stand-in for Google Mobile Ads' InterstitialAd: loadAd prints and posts onAdLoaded (a blank ad);
 * show prints and posts onAdOpened. Nothing is fetched or drawn.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

	private AdListener listener;
	private String adUnitId;

	public InterstitialAd(Context context) { }

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		System.out.println("[admob] loadAd " + adUnitId);
		final AdListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(() -> l.onAdLoaded());
		}
	}

	public void show() {
		System.out.println("[admob] show " + adUnitId);
		final AdListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(() -> l.onAdOpened());
		}
	}
}
