/*
 * Adapts PlayHaven to the ad strategy interface for one interstitial placement and one more-apps
 * placement. The constructor configures the SDK and builds the interstitial placement with a
 * listener. prepare preloads it, the listener sets hasLoaded and reports success or failure to
 * FullScreenAdAdapter, and show launches the PlayHaven full-screen activity. Results of that
 * activity come back through the static onAdActivityResult and onMoreAppsActivityResult methods,
 * which log analytics or tell native code whether a more-apps entry was launched.
 */
package com.solletro.common.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.playhaven.android.Placement;
import com.playhaven.android.PlacementListener;
import com.playhaven.android.PlayHaven;
import com.playhaven.android.PlayHavenException;
import com.playhaven.android.req.OpenRequest;
import com.playhaven.android.view.FullScreen;
import com.playhaven.android.view.PlayHavenView.DismissType;
import com.solletro.common.PPActivity;
import com.solletro.common.analytics.AnalyticsAdapter;

public class PlayHavenStrategy extends AbstractAdStrategy {

	private static String AD_DISPLAYED_EVENT = "playhaven_displayed";
	private static String AD_CLOSED_EVENT = "playhaven_closed";	
	private static String AD_CLICKED_EVENT = "playhaven_clicked";	

	/**
	 * Distinct request codes, 7000 for the interstitial and 7001 for more apps, so the two kinds
	 * of activity result can be told apart.
	 */
	static public final int AD_ACTIVITY = 7000;
	static public final int MORE_APPS_ACTIVITY = 7001;

	private PlacementListener listener = new PlacementListener() {
		@Override
		public void contentLoaded(Placement placement) {
			hasLoaded = true;
			FullScreenAdAdapter.prepareSuccess(getName());
		}

		@Override
		public void contentFailed(Placement placement, PlayHavenException e) {
			hasLoaded = false;
			e.printStackTrace();
			FullScreenAdAdapter.prepareFailed(getName());
		}

		@Override
		public void contentDismissed(Placement placement,
				DismissType dismissType, Bundle bundle) { }
	};
	
	private boolean hasLoaded = false;
	private Placement interstitialPlacement;
	private String moreAppsTag;
	
	public PlayHavenStrategy(Activity activity, int token, int secret,
			String interstitialTag, String moreAppsTag) {
		// Configuration failures are printed and construction continues, so the placement is still
		// created.
		try {
			PlayHaven.configure(activity, token, secret);
			new OpenRequest().send(activity);
		} catch (PlayHavenException e) {
			e.printStackTrace();
		}
		interstitialPlacement = new Placement(interstitialTag);
		interstitialPlacement.setListener(listener);
		this.moreAppsTag = moreAppsTag;
	}

	@Override
	public void prepare(Activity activity) {
		interstitialPlacement.preload(activity);
	}

	@Override
	public boolean isReady(Activity activity) {
		return hasLoaded;
	}

	@Override
	public void show(Activity activity) {
		activity.startActivityForResult(FullScreen.createIntent(activity, interstitialPlacement), AD_ACTIVITY);
		// Cleared at launch so isReady stays false until another preload completes.
		hasLoaded = false;
		AnalyticsAdapter.log(AD_DISPLAYED_EVENT);
	}

	@Override
	public boolean hasMoreApps(Activity activity) {
		return PPActivity.getStoreType() == PPActivity.GOOGLE_STORE;
	}

	@Override
	public void showMoreApps(Activity activity) {
		activity.startActivityForResult(FullScreen.createIntent(activity, moreAppsTag), MORE_APPS_ACTIVITY);
	}

	@Override
	public String getName() {
		return "PlayHaven";
	}

	public static void onAdActivityResult(int requestCode, int resultCode, Intent data) {
		// A missing result intent counts as a close.
		if (data == null) {
			AnalyticsAdapter.log(AD_CLOSED_EVENT);
		} else {
			DismissType dismissType = (DismissType) data.getSerializableExtra("dismissType");
			// Dismiss types other than those listed log nothing.
			switch (dismissType) {
				case Emergency :
				case NoThanks: 
				case BackButton:
					AnalyticsAdapter.log(AD_CLOSED_EVENT);
					break;
				case Launch: 
				case Reward: 
				case Purchase: 
				case OptIn:
					AnalyticsAdapter.log(AD_CLICKED_EVENT);
					break;
			}
		}
	}
	
	public static void onMoreAppsActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only a missing intent or a SelfClose dismissal reports launched as false; any other
		// dismiss type reports true.
		if (data == null) {
			moreAppsClosed(false);
		} else {
			DismissType dismissType = (DismissType) data.getSerializableExtra("dismissType");
			if (DismissType.SelfClose == dismissType) {
				moreAppsClosed(false);
			} else {
				moreAppsClosed(true);
			}
		}
	}

	/**
	 * Implemented in the loaded native library; tells native code the more-apps view closed, with
	 * the launched flag computed above.
	 */
	public static native void moreAppsClosed(boolean launched);
	/**
	 * Weight is 1 for the Google store and 0 for any other store type.
	 */
	@Override
	public int getDefaultWeight() {
		return PPActivity.getStoreType() != PPActivity.GOOGLE_STORE ? 0 : 1;
	}
}
