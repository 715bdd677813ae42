/*
 * Wraps the AdColony SDK as a full-screen ad strategy. The constructor configures the SDK, and
 * resume and pause are passed straight to it. prepare builds a video ad bound to the listener and
 * at once reports to FullScreenAdAdapter whether it is ready, and show plays it.
 */
package com.solletro.common.ads;

import android.app.Activity;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.solletro.common.analytics.AnalyticsAdapter;

public class AdColonyStrategy extends AbstractAdStrategy {
	
	private static String AD_DISPLAYED_EVENT = "adColony_displayed";
	
	private AdColonyVideoAd adColonyAd;
	
	/**
	 * Logs the analytics event only for attempts that end with the ad actually shown.
	 */
	private AdColonyAdListener listener = new AdColonyAdListener() {
		@Override
		public void onAdColonyAdStarted(AdColonyAd ad) {
		}
		@Override
		public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
			if (ad.shown()) {
				AnalyticsAdapter.log(AD_DISPLAYED_EVENT);
			}
		}
	};
	
	public AdColonyStrategy(Activity activity, String options, String id, String zone) {
		AdColony.configure(activity, options, id, zone);
	}
	
	@Override
	public void onResume(Activity activity) {
		AdColony.resume(activity);
	}
	
	@Override
	public void onPause(Activity activity) {
		AdColony.pause();
	}
	
	@Override
	public void prepare(Activity activity) {
		adColonyAd = new AdColonyVideoAd().withListener(listener);
		// Readiness is checked right after the ad is created, and the listener never reports
		// readiness later.
		if (isReady(activity)) {
			FullScreenAdAdapter.prepareSuccess(getName());
		} else {
			FullScreenAdAdapter.prepareFailed(getName());
		}
	}

	@Override
	public boolean isReady(Activity activity) {
		// This is false until prepare has created the ad at least once.
		return adColonyAd != null && adColonyAd.isReady();
	}

	@Override
	public void show(Activity activity) {
		adColonyAd.show();
	}
	
	@Override
	public String getName() {
		return "AdColony";
	}

}
