/*
 * Stand-in for the Chartboost SDK: caching and showing are kept in memory and answered through the
 * delegate on the main looper; the requests and screens print instead of reaching Chartboost.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class Chartboost {

	private static final Set<String> cachedInterstitials = Collections.synchronizedSet(new HashSet<String>());
	private static volatile ChartboostDelegate delegate = new ChartboostDelegate() { };
	private static volatile String shownInterstitial;
	private static volatile String shownMoreApps;

	private Chartboost() { }

	/**
	 * Does nothing here, while Chartboost starts its SDK session with these ids.
	 */
	public static void startWithAppId(Activity activity, String appId, String appSignature) { }

	public static void setLoggingLevel(CBLogging.Level level) { }

	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
		delegate = chartboostDelegate;
	}

	public static void onCreate(Activity activity) { }

	public static void onStart(Activity activity) { }

	public static void onStop(Activity activity) { }

	public static void onDestroy(Activity activity) { }

	/** True only while an interstitial or more apps shows; it is then closed and dismissed. */
	public static boolean onBackPressed() {
		final String interstitial = shownInterstitial;
		final String moreApps = shownMoreApps;
		shownInterstitial = null;
		shownMoreApps = null;
		if (interstitial != null) {
			post(() -> {
				delegate.didCloseInterstitial(interstitial);
				delegate.didDismissInterstitial(interstitial);
			});
		}
		if (moreApps != null) {
			post(() -> {
				delegate.didCloseMoreApps(moreApps);
				delegate.didDismissMoreApps(moreApps);
			});
		}
		return interstitial != null || moreApps != null;
	}

	public static void cacheInterstitial(final String location) {
		System.out.println("[chartboost] cacheInterstitial " + location);
		// Every cache succeeds on the next main-looper turn unless the delegate declines. This
		// stub never calls didFailToLoadInterstitial, unlike Chartboost, which loads over the
		// network and can fail.
		post(() -> {
			if (delegate.shouldRequestInterstitial(location)) {
				cachedInterstitials.add(location);
				delegate.didCacheInterstitial(location);
			}
		});
	}

	public static boolean hasInterstitial(String location) {
		return cachedInterstitials.contains(location);
	}

	public static void showInterstitial(final String location) {
		System.out.println("[chartboost] showInterstitial " + location);
		cachedInterstitials.remove(location);
		post(() -> {
			if (delegate.shouldDisplayInterstitial(location)) {
				shownInterstitial = location;
				delegate.didDisplayInterstitial(location);
			}
		});
	}

	public static void cacheMoreApps(final String location) {
		System.out.println("[chartboost] cacheMoreApps " + location);
		post(() -> {
			if (delegate.shouldRequestMoreApps(location)) {
				delegate.didCacheMoreApps(location);
			}
		});
	}

	public static void showMoreApps(final String location) {
		System.out.println("[chartboost] showMoreApps " + location);
		post(() -> {
			if (delegate.shouldDisplayMoreApps(location)) {
				shownMoreApps = location;
				delegate.didDisplayMoreApps(location);
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
