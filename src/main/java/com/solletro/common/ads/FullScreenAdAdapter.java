/*
 * Singleton registry of full-screen ad strategies keyed by their getName tag, driven from native
 * game code through static methods. Native code calls prepare to have strategies cache ads, hasAd
 * to poll readiness and show to display one. Strategies answer through the native prepareSuccess,
 * prepareFailed and fullScreenAdClosed methods. The strategy being shown is held in
 * currentStrategy, which receives back presses and is cleared when the ad closes or the activity
 * resumes. Lifecycle calls from the host activity are forwarded to every registered strategy.
 */
package com.solletro.common.ads;

import android.app.Activity;

import com.solletro.common.analytics.AnalyticsAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FullScreenAdAdapter {

	private static final FullScreenAdAdapter instance = new FullScreenAdAdapter();
	public static final String AD_TYPE = "v";

	/**
	 * A strategy whose name equals an existing key replaces the earlier one; HashMap iteration
	 * order is unspecified, so strategies are visited in no fixed order.
	 */
	private Map<String, AdStrategy> strategies = new HashMap<String, AdStrategy>();
	private AdStrategy currentStrategy;

	private FullScreenAdAdapter() { }

	/**
	 * Tells native code the ad closed and drops the current strategy, so isShowingAd becomes false
	 * and back presses are no longer offered to it.
	 */
	static void adClosed() {
		FullScreenAdAdapter.fullScreenAdClosed();
		instance.currentStrategy = null;
	}

	public static FullScreenAdAdapter getInstance() {
		return instance;
	}
	
	public void addStrategy(AdStrategy strategy) {
		strategies.put(strategy.getName(), strategy);
	}

	public void onStart(Activity activity) {
		Iterator<AdStrategy> itr = strategies.values().iterator();
		while (itr.hasNext()) {
			itr.next().onStart(activity);
		}
	}

	public void onResume(Activity activity) {
		Iterator<AdStrategy> itr = strategies.values().iterator();
		while (itr.hasNext()) {
			itr.next().onResume(activity);
		}
		System.out.println("full screen " + currentStrategy);
		// Returning to the activity while an ad is current is taken as the ad having closed, so
		// native code is notified here even when the SDK sends no dismissal.
		if (currentStrategy != null) {
			adClosed();
		}
	}

	public void onPause(Activity activity) {
		Iterator<AdStrategy> itr = strategies.values().iterator();
		while (itr.hasNext()) {
			itr.next().onPause(activity);
		}
	}

	public void onStop(Activity activity) {
		Iterator<AdStrategy> itr = strategies.values().iterator();
		while (itr.hasNext()) {
			itr.next().onStop(activity);
		}
	}

	public void onDestroy(Activity activity) {
		Iterator<AdStrategy> itr = strategies.values().iterator();
		while (itr.hasNext()) {
			itr.next().onDestroy(activity);
		}
	}

	public boolean isBackHandled(Activity activity) {
		return currentStrategy != null ? currentStrategy.isBackHandled(activity) : false;
	}

	public boolean isShowingAd() {
		return currentStrategy != null;
	}
	
	public static void prepare() {
		// The static entry points take the activity from Cocos2dxActivity.getContext, because
		// native callers pass none.
		final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		Iterator<AdStrategy> itr = instance.strategies.values().iterator();
		while (itr.hasNext()) {
			AdStrategy strategy = itr.next();
			// Strategies that already hold a ready ad are skipped, so repeated calls do not fetch
			// again.
			if (!strategy.isReady(activity)) {
				strategy.prepare(activity);
			}
		}
	}

	public static void prepare(String tag) {
		final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		AdStrategy strategy = instance.strategies.get(tag);
		if (strategy != null) {
			if (!strategy.isReady(activity)) {
				strategy.prepare(activity);
			}
		} else {
			// An unknown tag fails at once, so native code waiting on a result for that tag still
			// gets one.
			prepareFailed(tag);
		}		
	}

	public static boolean hasAd(String tag) {
		final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		AdStrategy strategy = instance.strategies.get(tag);
		return strategy != null && strategy.isReady(activity);
	}

	/**
	 * Returns true once showing is posted to the UI thread, before the ad appears. Only a ready
	 * strategy that is shown becomes current.
	 */
	public static boolean show(String tag) {
		final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		final AdStrategy strategy = instance.strategies.get(tag);
		boolean shown = false;
		if (strategy != null && strategy.isReady(activity)) {
			// Set before the UI-thread post, so isBackHandled and isShowingAd treat the ad as
			// showing right away.
			instance.currentStrategy = strategy;
			activity.runOnUiThread(new Runnable() {
				public void run() {
					AnalyticsAdapter.log(strategy.getClass().getName());
					strategy.show(activity);
				}
			});
			shown = true;
		}
		return shown;
	}

	public static boolean showMoreApps(String tag) {
		final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		final AdStrategy strategy = instance.strategies.get(tag);
		boolean shown = false;
		// Unlike show, this leaves currentStrategy unchanged.
		if (strategy != null && strategy.hasMoreApps(activity)) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					strategy.showMoreApps(activity);
				}
			});
			shown = true;
		}
		return shown;
	}

	/**
	 * Declared native, so their bodies come from the loaded native library; strategies call them
	 * from their SDK callbacks.
	 */
	public static native void prepareSuccess(String tag);
	public static native void prepareFailed(String tag);
	public static native void fullScreenAdClosed();

}
