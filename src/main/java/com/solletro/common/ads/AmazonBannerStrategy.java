/*
 * Runs an Amazon banner as a banner strategy and exposes the last instance created, so
 * AmazonInterstitialStrategy can invalidate it. prepare loads nothing. The first show builds the
 * layout and requests an ad, and later shows make the layout visible and reload only if no ad has
 * loaded. isReady starts true, a load failure clears it, and prepare or invalidate set it again.
 * Each load result asks BannerAdAdapter to reselect.
 */
package com.solletro.common.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.example.pocketplay.R;
import com.solletro.common.PPActivity;

public class AmazonBannerStrategy extends AbstractAdStrategy {

	/**
	 * Read only when show first builds the layout, so enableTesting takes effect only if it is
	 * called before that.
	 */
	private static boolean isTest = false;
	/**
	 * Each constructor call overwrites this, so getInstance returns the latest instance, or null
	 * before any is made.
	 */
	private static AmazonBannerStrategy instance = null;
	
	private LinearLayout bannerAd;
	private AdListener listener = new SolleTroAmazonBannerListener();
	private boolean isLoaded;
	/**
	 * isReady is true before any ad loads, so the adapter can select this strategy and start the
	 * first load through show; isLoaded records whether an ad has actually arrived.
	 */
	private boolean isReady;

	public AmazonBannerStrategy(Activity activity, String appKey) {

		AdRegistration.setAppKey(appKey);
		isLoaded = false;
		isReady = true;
		
		instance = this;
	}
	
	static void enableTesting() {
		isTest = true;
	}
	
	public static AmazonBannerStrategy getInstance() {
		return instance;
	}

	@Override
	public void onDestroy(Activity activity) {
		if (bannerAd != null) {
			AdLayout adView = (AdLayout)bannerAd.findViewById(R.id.adView);
			adView.destroy();
			bannerAd = null;
		}
	}

	@Override
	public void prepare(Activity activity) {
		isReady = true;
	}

	@Override
	public boolean isReady(Activity activity) {
		return isReady;
	}

	@Override
	public void show(final Activity activity) {
		// The first show builds and attaches the layout and starts loading, and the layout stays
		// visible while the ad loads.
		if (bannerAd == null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					bannerAd = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.amazon_banner_ad, null);
					bannerAd.setHorizontalGravity(Gravity.CENTER);
					bannerAd.setVerticalGravity(Gravity.BOTTOM);
					activity.addContentView(bannerAd, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					AdLayout adView = (AdLayout)bannerAd.findViewById(R.id.adView);
					adView.setListener(listener);
					if (isTest) {
						AdRegistration.enableTesting(true);
						AdRegistration.enableLogging(true);
					}
					adView.loadAd(new AdTargetingOptions().enableGeoLocation(true));
				}
			});
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					bannerAd.setVisibility(View.VISIBLE);
					// An ad that has already loaded is shown again without a new request.
					if (!isLoaded) {
						AdLayout adView = (AdLayout)bannerAd.findViewById(R.id.adView);
						adView.loadAd(new AdTargetingOptions().enableGeoLocation(true));
					}
				}
			});
		}
	}

	@Override
	public void hide(Activity activity) {
		if (bannerAd != null) {
			// The posted task keeps its own reference, since onDestroy may clear the field first.
			final LinearLayout banner = bannerAd;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					banner.setVisibility(View.INVISIBLE);
				}
			});
		}
	}
	
	/**
	 * After this, the next show requests a fresh ad and the strategy counts as ready again.
	 */
	void invalidate() {
		isLoaded = false;
		isReady = true;
	}

	@Override
	public String getName() {
		String name = null;
		switch (PPActivity.getStoreType()) {
		case PPActivity.GOOGLE_STORE:
			name = "AmazonBanner-android";
			break;
		case PPActivity.AMAZON_STORE:
			name = "AmazonBanner-amazon";
			break;
		}
		return name;
	}
	
	private class SolleTroAmazonBannerListener implements AdListener {
		@Override
        public void onAdFailedToLoad(AdLayout view, AdError error) {
			System.out.println("amazon failed: " + error.getMessage());
			// A failure makes the strategy not ready until prepare or invalidate runs, so the
			// reselect that follows can pick another strategy.
			isReady = false;
			BannerAdAdapter.getInstance().updateBannerAd();
		}
		@Override
        public void onAdLoaded(AdLayout view, AdProperties adProperties) {
			System.out.println("amazon loaded");
			isLoaded = true;
			// The loaded banner is hidden until updateBannerAd selects this strategy again, and
			// then show's second branch makes it visible.
			bannerAd.setVisibility(View.INVISIBLE);
			BannerAdAdapter.getInstance().updateBannerAd();
		}
		@Override
        public void onAdExpanded(AdLayout view) { }
		@Override
        public void onAdCollapsed(AdLayout view) { }
	}

}
