/*
 * Adapts the Vungle publisher SDK to the ad-strategy interface. The constructor initialises the
 * shared SDK instance and registers a listener that turns ad events into analytics events.
 * Activity pause and resume are forwarded to the SDK. Readiness is whatever the SDK reports as
 * playable at the moment of the call.
 */
package com.solletro.common.ads;

import android.app.Activity;

import com.solletro.common.PPActivity;
import com.solletro.common.analytics.AnalyticsAdapter;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class VungleStrategy extends AbstractAdStrategy {

	private final VunglePub vunglePub;

	private static String AD_DISPLAYED_EVENT = "vungle_displayed";

	private static String AD_CLOSED_EVENT = "vungle_closed";

	private static String AD_CLICKED_EVENT = "vungle_clicked";

	private static String AD_VIDEO_COMPLETED_EVENT = "vungle_video_completed";

	public VungleStrategy(Activity activity, String appId) {
		vunglePub = VunglePub.getInstance();
		vunglePub.init(activity,  appId);
		// Field initialisers run before the constructor body, so listener is already assigned here
		// even though it is declared below.
		vunglePub.setEventListeners(listener);
	}
	
	private EventListener listener = new EventListener() {

		@Override
		public void onAdStart() {
			AnalyticsAdapter.log(AD_DISPLAYED_EVENT);
		}

		// Each ended ad logs exactly one event: clicked if the call to action was tapped, closed
		// otherwise.
		@Override
		public void onAdEnd(boolean wasCallToActionClicked) {
			if (wasCallToActionClicked) {
				AnalyticsAdapter.log(AD_CLICKED_EVENT);
			} else {
				AnalyticsAdapter.log(AD_CLOSED_EVENT);
			}
		}

		@Override
		public void onVideoView(boolean isCompletedView, int watchedMillis,
				int videoDurationMillis) {
			// Partial views are not logged; watchedMillis and videoDurationMillis are ignored.
			if(isCompletedView) {
				AnalyticsAdapter.log(AD_VIDEO_COMPLETED_EVENT);
			}
		}

		@Override
		public void onAdPlayableChanged(boolean isAdPlayable) {
			
		}

		@Override
		public void onAdUnavailable(String reason) {
			
		}
		
	};

	@Override
	public void onResume(Activity activity) {
		vunglePub.onResume();
	}

	@Override
	public void onPause(Activity activity) {
		vunglePub.onPause();
	}

	@Override
	public void prepare(Activity activity) {
		// Nothing is loaded here. The adapter is told at once whether an ad is playable right now,
		// so a prepare call made before the SDK has cached an ad reports failure.
		if (isReady(activity)) {
			FullScreenAdAdapter.prepareSuccess(getName());
		} else {
			FullScreenAdAdapter.prepareFailed(getName());
		}
	}

	@Override
	public boolean isReady(Activity activity) {
		return vunglePub.isAdPlayable();
	}

	@Override
	public void show(Activity activity) {
		vunglePub.playAd();
	}

	@Override
	public String getName() {
		return "Vungle";
	}

	@Override
	public int getDefaultWeight() {
		// weighted only for the Google store
		return PPActivity.getStoreType() == PPActivity.GOOGLE_STORE ? 1 : 0;
	}

}
