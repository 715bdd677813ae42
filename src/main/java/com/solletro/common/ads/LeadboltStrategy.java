/*
 * Adapts the AppTracker SDK to the ad strategy interface under "Leadbolt-" plus a suffix, so
 * several instances can sit in the adapter under distinct tags. The constructor starts a session
 * and installs a listener. prepare asks the SDK to cache a module at the "inapp" location; the
 * cache callback sets hasLoaded and reports success, and show displays the module and clears the
 * flag.
 */
package com.solletro.common.ads;

import android.app.Activity;

import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;
import com.solletro.common.AnalyticsAdapter;

public class LeadboltStrategy extends AbstractAdStrategy {

	private static String AD_DISPLAYED_EVENT = "leadbolt_displayed";
	private static String AD_CLOSED_EVENT = "leadbolt_closed";	
	private static String AD_CLICKED_EVENT = "leadbolt_clicked";	

	private static final String LOCATION_CODE = "inapp";

	private AppModuleListener listener = new AppModuleListener() {

		@Override
		public void onModuleCached(String location) { 
			hasLoaded = true;
			FullScreenAdAdapter.prepareSuccess(getName());
		}

		@Override
		public void onModuleClicked(String location) {
			AnalyticsAdapter.trackEvent(AD_CLICKED_EVENT, null);
		}

		@Override
		public void onModuleClosed(String location) {
			AnalyticsAdapter.trackEvent(AD_CLOSED_EVENT, null);
		}

		@Override
		public void onModuleFailed(String location, String error, boolean isCache) {
			FullScreenAdAdapter.prepareFailed(getName());
		}

		@Override
		public void onModuleLoaded(String location) {
			AnalyticsAdapter.trackEvent(AD_DISPLAYED_EVENT, null);
		}

		@Override
		public void onMediaFinished(boolean viewCompleted) { }

	};

	/**
	 * Readiness flag read by isReady; set only by onModuleCached and cleared by show, so each
	 * cached module is shown at most once before another prepare.
	 */
	private boolean hasLoaded = false;
	private final String suffix;
	
	public LeadboltStrategy(Activity activity, String suffix, final String appId) {
		this.suffix = suffix;
		AppTracker.startSession(activity.getApplicationContext(), appId);
		AppTracker.setModuleListener(listener);
	}

	@Override
	public void prepare(final Activity activity) {
		// The cache request is posted to the activity's UI thread rather than run on the caller's
		// thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppTracker.loadModuleToCache(activity.getApplicationContext(), LOCATION_CODE);
			}
		});
	}

	@Override
	public boolean isReady(Activity activity) {
		return hasLoaded;
	}

	@Override
	public void show(Activity activity) {
		AppTracker.loadModule(activity.getApplicationContext(), LOCATION_CODE);
		hasLoaded = false;
	}

	@Override
	public String getName() {
		return "Leadbolt-"+suffix;
	}

}
