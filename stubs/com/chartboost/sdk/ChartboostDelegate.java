/*
 * Stand-in for Chartboost's ChartboostDelegate: the callbacks Chartboost posts; by default they
 * do nothing and the should* questions answer true.
 */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public abstract class ChartboostDelegate {

	public boolean shouldRequestInterstitial(String location) { return true; }
	public boolean shouldDisplayInterstitial(String location) { return true; }
	public void didCacheInterstitial(String location) { }
	public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) { }
	public void didDisplayInterstitial(String location) { }
	public void didClickInterstitial(String location) { }
	public void didCloseInterstitial(String location) { }
	public void didDismissInterstitial(String location) { }

	public boolean shouldRequestMoreApps(String location) { return true; }
	public boolean shouldDisplayMoreApps(String location) { return true; }
	public void didCacheMoreApps(String location) { }
	public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) { }
	public void didDisplayMoreApps(String location) { }
	public void didClickMoreApps(String location) { }
	public void didCloseMoreApps(String location) { }
	public void didDismissMoreApps(String location) { }
}
