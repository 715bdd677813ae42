/*
 * Shows an Amazon full-screen ad as a centred layout with a close button over the content. It
 * counts as ready only when the user's country is in a fixed list, and prepare does nothing. The
 * first show builds the layout and requests an ad, and later shows make it visible and request
 * again. Each show also invalidates the Amazon banner. closeAd hides the layout and tells
 * FullScreenAdAdapter. It runs from the close button, the back key, onResume and a failed load.
 */
package com.solletro.common.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.example.pocketplay.R;
import com.solletro.common.PPActivity;

import java.util.Arrays;
import java.util.List;

public class AmazonInterstitialStrategy extends AbstractAdStrategy {

	private LinearLayout interstitialAd;
	/**
	 * Matching is by exact string equality, so a country code in another case or a null country
	 * makes isReady false.
	 */
	private List<String> countryList = Arrays.asList("us", "uk", "de", "it", "fr", "es");

	public AmazonInterstitialStrategy(Activity activity, String appKey) {
		AdRegistration.setAppKey(appKey);
	}
	
	@Override
	public void onResume(Activity activity) {
		// Any built layout is hidden on resume, and FullScreenAdAdapter is told of a close even if
		// the layout was already hidden.
		closeAd(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		if (interstitialAd != null) {
			AdLayout adView = (AdLayout)interstitialAd.findViewById(R.id.adView);
			adView.destroy();
			interstitialAd = null;
		}
	}

	@Override
	public boolean isBackHandled(Activity activity) {
		// This returns true even when no layout was ever built.
		closeAd(activity);
		System.out.println("back");
		return true;
	}
	
	@Override
	public void prepare(Activity activity) {
	}

	@Override
	public boolean isReady(Activity activity) {
		// prepare does nothing, so readiness rests on the country alone and no ad is loaded ahead
		// of show.
		return countryList.contains(PPActivity.getUserCountry());
	}

	@Override
	public void show(final Activity activity) {
		if (interstitialAd == null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					interstitialAd = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.amazon_interstitial_ad, null);
					interstitialAd.setHorizontalGravity(Gravity.CENTER);
					interstitialAd.setVerticalGravity(Gravity.CENTER);
					activity.addContentView(interstitialAd, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					AdLayout adView = (AdLayout)interstitialAd.findViewById(R.id.adView);
					adView.setListener(new SolleTroAmazonInterstitialListener(activity, AmazonInterstitialStrategy.this));
					adView.loadAd(new AdTargetingOptions().enableGeoLocation(true));
					ImageButton closeButton = (ImageButton)interstitialAd.findViewById(R.id.closeButton);
					closeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							closeAd(activity);
						}
					});
				}
			});
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					interstitialAd.setVisibility(View.VISIBLE);
					AdLayout adView = (AdLayout)interstitialAd.findViewById(R.id.adView);
					// Every show after the first requests a new ad.
					adView.loadAd(new AdTargetingOptions().enableGeoLocation(true));
				}
			});
		}
		// Invalidating the banner makes its next show request a fresh banner.
		if (AmazonBannerStrategy.getInstance() != null) {
			AmazonBannerStrategy.getInstance().invalidate();
		}
	}
	
	private void closeAd(Activity activity) {
		// fullScreenAdClosed is sent only when the layout has been built, and then it is sent on
		// every call.
		if (interstitialAd != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					interstitialAd.setVisibility(View.INVISIBLE);
					FullScreenAdAdapter.fullScreenAdClosed();
				}
			});
		}
	}

	@Override
	public String getName() {
		return "AmazonInterstitial";
	}
	
	private class SolleTroAmazonInterstitialListener implements AdListener {
		private Activity activity;
		private AmazonInterstitialStrategy strategy;
		/**
		 * The listener keeps the activity so a failed load can close the layout on that activity's
		 * UI thread.
		 */
		public SolleTroAmazonInterstitialListener(Activity activity, AmazonInterstitialStrategy strategy) {
			this.activity = activity;
			this.strategy = strategy;
		}


		@Override
        public void onAdFailedToLoad(AdLayout view, AdError error) {
			System.out.println("amazon failed: " + error);
			strategy.closeAd(activity);
			// This literal name matches getName.
			FullScreenAdAdapter.prepareFailed("AmazonInterstitial");
		}
		@Override
        public void onAdLoaded(AdLayout view, AdProperties adProperties) {
			FullScreenAdAdapter.prepareSuccess("AmazonInterstitial");
		}
		@Override
        public void onAdExpanded(AdLayout view) { }
		@Override
        public void onAdCollapsed(AdLayout view) { }
	}

}
