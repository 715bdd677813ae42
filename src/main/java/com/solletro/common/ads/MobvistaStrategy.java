/*
 * Wraps a Mobvista interstitial as a full-screen ad strategy. Activity lifecycle calls are passed
 * on to the SDK. prepare starts a load, and its listener records the result in hasLoaded and
 * reports success or failure to FullScreenAdAdapter under this strategy's name. Ad show, click and
 * close events are logged to analytics. An ad counts as ready only if one has loaded and the
 * stored country is in South-East Asia.
 */
package com.solletro.common.ads;

import android.app.Activity;

import com.mobvista.cloud.sdk.AdListener;
import com.mobvista.cloud.sdk.MobvistaAd;
import com.solletro.common.GeographyHelper;
import com.solletro.common.analytics.AnalyticsAdapter;

public class MobvistaStrategy extends AbstractAdStrategy {
	private static String AD_DISPLAYED_EVENT = "mobvista_displayed";
	private static String AD_CLOSED_EVENT = "mobvista_closed";
	private static String AD_CLICKED_EVENT = "mobvista_clicked";
	private final String suffix;
	private MobvistaAd mobvista;
	private boolean hasLoaded = false;

	private AdListener listener = new AdListener() {

		@Override
		public void onAdLoaded() {
			hasLoaded = true;
			// Reports under getName, so two instances with suffixes "a" and "b" report as
			// "Mobvista-a" and "Mobvista-b".
			FullScreenAdAdapter.prepareSuccess(getName());
		}

		@Override
		public void onAdFailToLoad() {
			hasLoaded = false;
			FullScreenAdAdapter.prepareFailed(getName());
		}

		@Override
		public void onAdShow() {
			AnalyticsAdapter.log(AD_DISPLAYED_EVENT);
		}

		@Override
		public void onAdClick() {
			AnalyticsAdapter.log(AD_CLICKED_EVENT);
		}

		@Override
		public void onAdClose() {
			AnalyticsAdapter.log(AD_CLOSED_EVENT);
		}
	};

	public MobvistaStrategy(Activity activity, String suffix, String mobvistaAppId, String mobvistaAppKey) {
		this.suffix = suffix;
		mobvista = new MobvistaAd(activity, mobvistaAppId, mobvistaAppKey);
	}

	@Override
	public void onStart(Activity activity) {
		mobvista.onStart();
	}

	@Override
	public void onResume(Activity activity) {
		mobvista.onResume();
	}

	@Override
	public void onPause(Activity activity) {
		mobvista.onPause();
	}

	@Override
	public void onStop(Activity activity) {
		mobvista.onStop();
	}

	@Override
	public void onDestroy(Activity activity) {
		mobvista.onDestory();
	}

	@Override
	public void prepare(Activity activity) {
		// This placement string must match the one that show passes to showAd.
		mobvista.loadAd(activity, listener, "interstitial");
	}

	@Override
	public boolean isReady(Activity activity) {
		// A loaded ad outside the region still reads as not ready. hasLoaded is checked first, so
		// the country lookup runs only after an ad has loaded.
		return hasLoaded && GeographyHelper.getInstance().isRegion(GeographyHelper.Region.SOUTH_EAST_ASIA);
	}

	@Override
	public void show(Activity activity) {
		mobvista.showAd("interstitial");
		// The shown ad is used up; isReady is false until another loads.
		hasLoaded = false;
	}

	@Override
	public String getName() {
		return "Mobvista-" + suffix;
	}

}
