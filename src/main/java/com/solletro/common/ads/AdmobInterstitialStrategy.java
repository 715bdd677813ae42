/*
 * Runs an AdMob interstitial as a full-screen strategy. prepare creates the InterstitialAd once on
 * the UI thread and requests a new ad on each call. The listener reports the load result to
 * FullScreenAdAdapter, tracks hasLoaded, and logs open, close and leave events. show clears
 * hasLoaded, so the strategy is not ready again until another prepare loads an ad.
 */
package com.solletro.common.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.solletro.common.analytics.AnalyticsAdapter;

public class AdmobInterstitialStrategy extends AbstractAdStrategy {

	private static String AD_DISPLAYED_EVENT = "admob_displayed";
	private static String AD_CLOSED_EVENT = "admob_closed";
	private static String AD_CLICKED_EVENT = "admob_clicked";


	private InterstitialAd admobInterstitialAd;
	private String id;
	/**
	 * The suffix becomes part of the name, so a suffix of "x" gives "AdMob-x".
	 */
	private String suffix;
	private boolean hasLoaded = false;

	public AdmobInterstitialStrategy(Activity activity, String suffix, final String id) {
		this.suffix = suffix;
		this.id = id;
	}

	private AdListener listener = new AdListener() {
		@Override
		public void onAdLoaded() {
			FullScreenAdAdapter.prepareSuccess(getName());
			hasLoaded = true;
		}
		@Override
		public void onAdFailedToLoad(int errorCode) {
			FullScreenAdAdapter.prepareFailed(getName());
			hasLoaded = false;
		}
		@Override
		public void onAdOpened() {
			AnalyticsAdapter.log(AD_DISPLAYED_EVENT);
		}
		@Override
		public void onAdClosed() {
			AnalyticsAdapter.log(AD_CLOSED_EVENT);
		}
		@Override
		public void onAdLeftApplication() {
			AnalyticsAdapter.log(AD_CLICKED_EVENT);
		}
	};

	@Override
	public void prepare(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The listener and ad unit id are set only at creation, and later calls reuse the
				// same instance.
				if (admobInterstitialAd == null) {
					admobInterstitialAd = new InterstitialAd(activity);
					admobInterstitialAd.setAdListener(listener);
					admobInterstitialAd.setAdUnitId(id);
				}
				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice("6D0F4B7583E485E5192859239061E41F")
						.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
						.build();
				admobInterstitialAd.loadAd(adRequest);
			}
		});
	}

	@Override
	public boolean isReady(Activity activity) {
		return hasLoaded;
	}

	@Override
	public void show(Activity activity) {
		admobInterstitialAd.show();
		// The flag is cleared straight after show, so isReady returns false until the next
		// onAdLoaded.
		hasLoaded = false;
	}

	@Override
	public String getName() {
		return "AdMob-" + suffix;
	}
}
