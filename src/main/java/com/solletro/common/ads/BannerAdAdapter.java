/*
 * A singleton that picks which banner strategy to show. Each strategy goes into a list once per
 * unit of weight, taken from preferences or its default, and the selector built in init draws from
 * that list. A set holds each strategy once for lifecycle and prepare calls. Native code drives
 * the static methods, strategies call updateBannerAd when a load ends, and the outcome goes back
 * through bannerAdLoaded or bannerAdUnloaded.
 */
package com.solletro.common.ads;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BannerAdAdapter {
	
	public static final String AD_TYPE = "b";

	private static final BannerAdAdapter instance = new BannerAdAdapter();
	
	private SelectionStrategy<AdStrategy> adSelector;
	private AdStrategy currentStrategy;
	/**
	 * Weights of 3 and 1 give four entries, so the selector receives the first strategy three
	 * times.
	 */
	private List<AdStrategy> strategies = new ArrayList<AdStrategy>();
	private Set<AdStrategy> distinctStrategies = new HashSet<AdStrategy>();
	private boolean shouldShowBannerAd = false;
	
	private BannerAdAdapter() {
	}
	
	public static BannerAdAdapter getInstance() {
		return instance;
	}
	
	public void init(SelectionStrategyBuilder<AdStrategy> adSelectionStrategyBuilder) {
		// The selector gets this same list object. adSelector stays null until init runs, and both
		// setBannerAdVisible(true) and updateBannerAd call select on it.
		adSelector = adSelectionStrategyBuilder.build(strategies);
	}
	
	public void addStrategy(AdStrategy strategy, SharedPreferences preferences) {
		// The key is the name plus "-b", for example "AdMobBanner-android-b". A weight of zero or
		// less adds no list entries, yet the strategy still joins the set and gets lifecycle and
		// prepare calls.
		int weight = preferences.getInt(strategy.getName() + "-" + AD_TYPE, strategy.getDefaultWeight());
		addStrategy(strategy, weight);
	}
	
	private void addStrategy(AdStrategy strategy, int weight) {
		for (int i = 0; i < weight; i++) {
			strategies.add(strategy);
		}
		distinctStrategies.add(strategy);
	}
	
	public void onStart(Activity activity) {
		for (AdStrategy strategy : distinctStrategies) {
			strategy.onStart(activity);
		}
	}
	
	public void onResume(Activity activity) {
		for (AdStrategy strategy : distinctStrategies) {
			strategy.onResume(activity);
		}
	}

	public void onPause(Activity activity) {
		for (AdStrategy strategy : distinctStrategies) {
			strategy.onPause(activity);
		}
	}

	public void onStop(Activity activity) {
		for (AdStrategy strategy : distinctStrategies) {
			strategy.onStop(activity);
		}
	}

	public void onDestroy(Activity activity) {
		for (AdStrategy strategy : distinctStrategies) {
			strategy.onDestroy(activity);
		}
	}

	public static void prepareBannerAd() {
		Cocos2dxActivity activity  = (Cocos2dxActivity)Cocos2dxActivity.getContext();
		for (AdStrategy strategy : instance.distinctStrategies) {
			// Only strategies that are not ready are prepared, so ready ones keep their current
			// ad.
			if (!strategy.isReady(activity)) {
				strategy.prepare(activity);
			}
		}
	}

	public static void setBannerAdVisible(boolean isVisible) {
		Cocos2dxActivity activity  = (Cocos2dxActivity)Cocos2dxActivity.getContext();

		instance.shouldShowBannerAd = isVisible;
		if (isVisible) {
			// Like updateBannerAd, the banner already shown is hidden before another is selected.
			if (instance.currentStrategy != null) {
				instance.currentStrategy.hide(activity);
			}
			instance.currentStrategy = instance.adSelector.select();
			System.out.println("found strategy " + instance.currentStrategy + " " + ((instance.currentStrategy == null) ? "null" : (instance.currentStrategy.isReady(activity) ? "true" : "false")));
			// If the chosen strategy is not ready, it is still stored as current but nothing is
			// shown and native code gets no callback.
			if (instance.currentStrategy != null && instance.currentStrategy.isReady(activity)) {
				System.out.println("showing banner " + instance.currentStrategy);
				instance.currentStrategy.show(activity);
				bannerAdLoaded();
			}
		} else {
			if (instance.currentStrategy != null) {
				instance.currentStrategy.hide(activity);
			}
		}
	}
	
	void updateBannerAd() {
		// Load callbacks that arrive while the banner should be hidden change nothing.
		if (shouldShowBannerAd) {
			AdStrategy newStrategy = adSelector.select();
			System.out.println("showing banner " + newStrategy + " " + currentStrategy);
			Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
			if (currentStrategy != null) {
				currentStrategy.hide(activity);
			}
			if (newStrategy != null) {
				System.out.println("new banner " + newStrategy);
				// Unlike setBannerAdVisible, this shows the new strategy without checking isReady.
				newStrategy.show(activity);
			}
			currentStrategy = newStrategy;
			// A null selection leaves no current strategy and tells native code the banner is
			// unloaded.
			if (currentStrategy == null) {
				bannerAdUnloaded();
			} else {
				bannerAdLoaded();
			}
		}
	}

	public static native void bannerAdLoaded();
	public static native void bannerAdUnloaded();

}
