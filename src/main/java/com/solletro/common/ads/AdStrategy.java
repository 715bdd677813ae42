/*
 * Contract for each ad network wrapper: lifecycle forwarding from the host activity, a prepare,
 * isReady, show and hide cycle, more-apps and back-key hooks, and a name and default weight.
 */
package com.solletro.common.ads;

import android.app.Activity;

public interface AdStrategy {
	
	void onStart(Activity activity);
	void onResume(Activity activity);
	void onPause(Activity activity);
	void onStop(Activity activity);
	void onDestroy(Activity activity);
	
	void prepare(Activity activity);
	boolean isReady(Activity activity);
	void show(Activity activity);
	void hide(Activity activity);
	
	boolean hasMoreApps(Activity activity);
	void showMoreApps(Activity activity);
	
	boolean isBackHandled(Activity activity);
	
	String getName();
	/**
	 * BannerAdAdapter falls back to this count of list entries when no weight is stored for the
	 * strategy.
	 */
	int getDefaultWeight();

}
