/*
 * Adapts the Chartboost SDK to the ad strategy interface used by FullScreenAdAdapter, under the
 * tag "ChartBoost". The constructor starts the SDK and installs a delegate. After that, prepare
 * caches an interstitial at the "Default" location, isReady checks that cache and show displays
 * it. The delegate turns SDK callbacks into native notifications: a cached interstitial or a load
 * failure reports prepare success or failure under getName, and dismissal reports the ad closed.
 * Start, stop, destroy and back presses are forwarded to the SDK.
 */
package com.solletro.common.ads;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.solletro.common.PPActivity;
import com.solletro.common.analytics.AnalyticsAdapter;

public class ChartboostStrategy extends AbstractAdStrategy {
	/**
	 * Delegate handed to the SDK in the constructor. Every request and display gate returns true,
	 * so the SDK is never told to hold back an interstitial or more-apps unit, and the more-apps
	 * callbacks do nothing.
	 */
	private ChartboostDelegate listener = new ChartboostDelegate() {

		@Override
		public boolean shouldDisplayInterstitial(String location) {
			return true;
		}

		@Override
		public boolean shouldRequestInterstitial(String location) {
			return true;
		}

		@Override
		public void didCacheInterstitial(String location) {
			// Reports success under the same tag the adapter map uses, so native code can match it
			// to its prepare(tag) call.
			FullScreenAdAdapter.prepareSuccess(getName());
		}

		@Override
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
			FullScreenAdAdapter.prepareFailed(getName());
		}

		// Only dismissal notifies the native side that the ad closed; close, click and display
		// only log analytics events. The adapter's current strategy is cleared too.
		@Override
		public void didDismissInterstitial(String location) {
			FullScreenAdAdapter.adClosed();
		}

		@Override
		public void didCloseInterstitial(String location) {
			AnalyticsAdapter.log(AD_CLOSED_EVENT);
		}

		@Override
		public void didClickInterstitial(String location) {
			AnalyticsAdapter.log(AD_CLICKED_EVENT);
		}

		@Override
		public void didDisplayInterstitial(String location) {
			AnalyticsAdapter.log(AD_DISPLAYED_EVENT);
		}


		@Override
		public void didCacheMoreApps(String location) { }

		@Override
		public void didClickMoreApps(String location) { }

		@Override
		public void didCloseMoreApps(String location) { }

		@Override
		public void didDismissMoreApps(String location) { }

		@Override
		public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) { }

		@Override
		public void didDisplayMoreApps(String location) { }

		@Override
		public boolean shouldDisplayMoreApps(String location) { return true; }

		@Override
		public boolean shouldRequestMoreApps(String location) { return true; }

	};

	/**
	 * Event names logged through AnalyticsAdapter by the delegate callbacks.
	 */
	private static String AD_DISPLAYED_EVENT = "chartboost_displayed";
	private static String AD_CLOSED_EVENT = "chartboost_closed";	
	private static String AD_CLICKED_EVENT = "chartboost_clicked";	

	public ChartboostStrategy(Activity activity, String appId, String signature) {
		Chartboost.startWithAppId(activity, appId, signature);
		Chartboost.setLoggingLevel(CBLogging.Level.ALL);
		// Callbacks reach the delegate only from here on, so interstitials must not be cached
		// before this line if their results are to reach native code.
		Chartboost.setDelegate(listener);
		Chartboost.onCreate(activity);
	}	

	@Override
	public void onStart(Activity activity) {
		Chartboost.onStart(activity);
		// More apps is only cached when this strategy offers it, which is the Amazon store.
		if (hasMoreApps(activity)) {
			Chartboost.cacheMoreApps("Default");
		}
	}

	@Override
	public void onStop(Activity activity) {
		Chartboost.onStop(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		Chartboost.onDestroy(activity);
	}
	
	@Override
	public boolean isBackHandled(Activity activity) {
		// Returns the SDK's answer, so a back press can close an open Chartboost view before the
		// app handles it; the adapter asks only while this strategy is current.
		return Chartboost.onBackPressed();
	}
	
	@Override
	public void prepare(Activity activity) {
		// Completion arrives later through didCacheInterstitial or didFailToLoadInterstitial, not
		// as a return value.
		Chartboost.cacheInterstitial("Default");
	}

	@Override
	public boolean isReady(Activity activity) {
		return Chartboost.hasInterstitial("Default");
	}

	@Override
	public void show(Activity activity) {
		Chartboost.showInterstitial("Default");
	}

	@Override
	public boolean hasMoreApps(Activity activity) {
		return PPActivity.getStoreType() == PPActivity.AMAZON_STORE;
	}

	@Override
	public void showMoreApps(Activity activity) {
		Chartboost.showMoreApps("Default");
	}

	@Override
	public String getName() {
		return "ChartBoost";
	}

}
