/*
 * Adapts a Flurry full-screen ad space, named in the constructor, to the ad strategy interface.
 * prepare opens a Flurry session, registers this object as the ad listener and fetches the ad into
 * a fresh RelativeLayout. show passes that same layout back to display the ad, so prepare must run
 * before show. The listener reports fetch success or failure to FullScreenAdAdapter under the
 * store-dependent tag from getName, and onStop removes the ad and ends the session.
 */
package com.solletro.common.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;
import com.solletro.common.PPActivity;

public class FlurryVideoStrategy extends AbstractAdStrategy implements AdStrategy, FlurryAdListener {

	/**
	 * Container created by each prepare call and reused by show and onStop; a later prepare
	 * replaces it.
	 */
	RelativeLayout layout;
	private Activity activity;
	private String name;
	private String id;

	public FlurryVideoStrategy(Activity activity, String videoName, String id) {
		this.activity = activity;
		this.name = videoName;
		this.id = id;
	}

	@Override
	public void prepare(Activity activity) {
		FlurryAgent.onStartSession(activity, id);
		// Makes this instance the receiver of Flurry ad callbacks, so spaceDidReceiveAd and
		// spaceDidFailToReceiveAd reach it.
		FlurryAds.setAdListener(this);
		FlurryAds.enableTestAds(false);
		layout = new RelativeLayout(activity);
		FlurryAds.fetchAd(activity, name, layout, FlurryAdSize.FULLSCREEN);
	}

	@Override
	public boolean isReady(Activity activity) {
		return FlurryAds.isAdReady(name);
	}

	@Override
	public void show(Activity activity) {
		FlurryAds.displayAd(activity, name, layout);
	}

	/**
	 * The tag depends on store type: Google gives "Flurry-android", Amazon gives "Flurry-amazon", any other
	 * value gives null. The adapter registers the strategy under this tag.
	 */
	@Override
	public String getName() {
		String tag = null;
		switch(PPActivity.getStoreType()) {
		case PPActivity.AMAZON_STORE: tag = "Flurry-amazon"; break;
		case PPActivity.GOOGLE_STORE: tag = "Flurry-android"; break;
		}
		return tag;
	}

	/**
	 * Resume and pause do nothing; the session starts in prepare and ends in onStop.
	 */
	@Override
	public void onResume(Activity activity) { }

	@Override
	public void onPause(Activity activity) { }
	
	@Override
	public void onStop(Activity activity) {
		FlurryAds.removeAd(activity, name, layout);
		FlurryAgent.onEndSession(activity);
	}

	@Override
	public void spaceDidReceiveAd(String adSpace) {
		FullScreenAdAdapter.prepareSuccess(getName());
	}

	@Override
	public void onAdClosed(String adSpace) { }

	@Override
	public void onAdOpened(String adSpace) { }

	@Override
	public void onRenderFailed(String adSpace) { }

	@Override
	public void onRendered(String adSpace) { }

	@Override
	public void onVideoCompleted(String adSpace) { }

	@Override
	public void onAdClicked(String adSpace) { }

	@Override
	public void onApplicationExit(String adSpace) { }

	@Override
	public void spaceDidFailToReceiveAd(String adSpace) {
		FullScreenAdAdapter.prepareFailed(getName());
	}

	@Override
	public boolean shouldDisplayAd(String adSpace, FlurryAdType adType) { return true; }

}
