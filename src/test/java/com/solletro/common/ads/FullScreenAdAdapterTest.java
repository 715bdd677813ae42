/*
 * Checks FullScreenAdAdapter by tag. prepare reports success or failure to the game, and show
 * returns whether an ad was shown; Pool counts as showing one until a resume or back closes it.
 * Each strategy reports display and close events to AppsFlyer, PlayHaven results map to closed,
 * clicked or more-apps outcomes, and default weights depend on the store type.
 */
package com.solletro.common.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.playhaven.android.view.PlayHavenView.DismissType;
import com.solletro.common.PPActivity;
import com.solletro.pool.PoolHarness;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class FullScreenAdAdapterTest extends PoolHarness {

	/** A store other than Google Play, for the rules that depend on the store type. */
	public static class AmazonActivity extends PPActivity {
		/**
		 * Returning AMAZON_STORE is this activity's only change, so code that depends on the store
		 * type takes its non-Google path.
		 */
		@Override
		public int getActivityStoreType() {
			return AMAZON_STORE;
		}
	}

	@Test
	public void preparedAdShowsAndClosesWhenTheGameComesBack() {
		FullScreenAdAdapter.prepare("AdMob-interstitial");
		idle();
		assertPrinted("[cocos2dcpp] FullScreenAdAdapter.prepareSuccess(AdMob-interstitial)");
		assertTrue(FullScreenAdAdapter.hasAd("AdMob-interstitial"));

		// Showing consumes the ad, so hasAd is false until the tag is prepared again.
		assertTrue(FullScreenAdAdapter.show("AdMob-interstitial"));
		idle();
		assertPrinted("[appsflyer] trackEvent com.solletro.common.ads.AdmobInterstitialStrategy null");
		assertPrinted("[admob] show admob-interstitial-unit-id");
		assertPrinted("[appsflyer] trackEvent admob_displayed null");
		assertTrue(pool.isShowingAd());
		assertFalse(FullScreenAdAdapter.hasAd("AdMob-interstitial"));

		// A pause and resume while an ad shows counts as the ad closing: the close is reported and
		// isShowingAd turns false.
		controller.pause().resume();
		assertPrinted("[cocos2dcpp] FullScreenAdAdapter.fullScreenAdClosed()");
		assertFalse(pool.isShowingAd());
	}

	@Test
	public void eachStrategyReportsItsDisplayToAnalytics() {
		FullScreenAdAdapter.prepare("ChartBoost");
		FullScreenAdAdapter.prepare("PlayHaven");
		FullScreenAdAdapter.prepare("AdColony");
		idle();
		// Vungle is shown with no prepare at all, and it is expected to report both displayed and
		// closed.
		for (String tag : new String[] { "ChartBoost", "PlayHaven", "Vungle", "AdColony" }) {
			assertTrue(tag, FullScreenAdAdapter.show(tag));
			idle();
		}
		assertPrinted("[appsflyer] trackEvent chartboost_displayed null");
		assertPrinted("[appsflyer] trackEvent playhaven_displayed null");
		assertPrinted("[appsflyer] trackEvent vungle_displayed null");
		assertPrinted("[appsflyer] trackEvent vungle_closed null");
		assertPrinted("[appsflyer] trackEvent adColony_displayed null");
		// PlayHaven opens its ad as an activity for result, with the AD_ACTIVITY request code.
		assertEquals(PlayHavenStrategy.AD_ACTIVITY, shadowOf(pool).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void moreAppsOpensPlayHavenAndReportsItsResult() {
		assertTrue(FullScreenAdAdapter.showMoreApps("PlayHaven"));
		idle();
		assertPrinted("[playhaven] show playhaven-more-games-placement");
		ShadowActivity.IntentForResult started = shadowOf(pool).getNextStartedActivityForResult();
		assertEquals(PlayHavenStrategy.MORE_APPS_ACTIVITY, started.requestCode);

		// A Launch dismissal is reported as moreAppsClosed(true). ChartBoost has no more-apps
		// page, so its showMoreApps returns false.
		pool.onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent().putExtra("dismissType", DismissType.Launch));
		assertPrinted("[cocos2dcpp] PlayHavenStrategy.moreAppsClosed(true)");
		assertFalse(FullScreenAdAdapter.showMoreApps("ChartBoost"));
	}

	@Test
	public void playHavenDismissTypesMapToClosedClickedAndLaunched() {
		// These four results are expected to give exactly two closed events and one clicked event.
		pool.onActivityResult(PlayHavenStrategy.AD_ACTIVITY, Activity.RESULT_OK, null);
		pool.onActivityResult(PlayHavenStrategy.AD_ACTIVITY, Activity.RESULT_OK, dismissed(DismissType.BackButton));
		pool.onActivityResult(PlayHavenStrategy.AD_ACTIVITY, Activity.RESULT_OK, dismissed(DismissType.Purchase));
		pool.onActivityResult(PlayHavenStrategy.AD_ACTIVITY, Activity.RESULT_OK, dismissed(DismissType.SelfClose));
		idle();
		assertEquals(2, count("[appsflyer] trackEvent playhaven_closed null"));
		assertPrinted("[appsflyer] trackEvent playhaven_clicked null");

		// These three more-apps results are expected to give two false reports and one true.
		pool.onActivityResult(PlayHavenStrategy.MORE_APPS_ACTIVITY, Activity.RESULT_OK, null);
		pool.onActivityResult(PlayHavenStrategy.MORE_APPS_ACTIVITY, Activity.RESULT_OK, dismissed(DismissType.SelfClose));
		pool.onActivityResult(PlayHavenStrategy.MORE_APPS_ACTIVITY, Activity.RESULT_OK, dismissed(DismissType.NoThanks));
		assertEquals(2, count("[cocos2dcpp] PlayHavenStrategy.moreAppsClosed(false)"));
		assertPrinted("[cocos2dcpp] PlayHavenStrategy.moreAppsClosed(true)");
	}

	private static Intent dismissed(DismissType type) {
		return new Intent().putExtra("dismissType", type);
	}

	@Test
	public void offerWallShowsForTheUserAndEngagementIsReported() {
		// The number 42 is passed to Tapjoy as the user id.
		OffersAdapter.showOfferWall(42);
		assertPrinted("[tapjoy] setUserID 42");
		assertPrinted("[tapjoy] showOffers");

		// Completing engagement reports the configured action id.
		OffersAdapter.completeEngagement();
		idle();
		assertPrinted("[tapjoy] actionComplete tapjoy-engagement-action-id");
	}

	@Test
	public void unknownTagFailsAtOnceAndReadyOnesAreNotPreparedAgain() {
		// An unknown tag fails at once, before any idle, and hasAd and show stay false for it.
		FullScreenAdAdapter.prepare("Nowhere");
		assertPrinted("[cocos2dcpp] FullScreenAdAdapter.prepareFailed(Nowhere)");
		assertFalse(FullScreenAdAdapter.hasAd("Nowhere"));
		assertFalse(FullScreenAdAdapter.show("Nowhere"));

		FullScreenAdAdapter.prepare("AdMob-video");
		idle();
		// Preparing a ready tag again and then preparing all tags must leave Vungle with no
		// success report.
		FullScreenAdAdapter.prepare("AdMob-video");
		FullScreenAdAdapter.prepare();
		idle();
		assertPrinted("[admob] loadAd admob-video-unit-id");
		assertPrinted("[cocos2dcpp] FullScreenAdAdapter.prepareSuccess(AdMob-video)");
		assertNotPrinted("[cocos2dcpp] FullScreenAdAdapter.prepareSuccess(Vungle)");
	}

	@Test
	public void showOfAnUnreadyTagReturnsFalseAndIsNotShowing() {
		// Before any prepare, show fails, and the later resume must not report a close.
		assertFalse(FullScreenAdAdapter.show("AdMob-interstitial"));
		assertFalse(pool.isShowingAd());
		controller.pause().resume();
		assertNotPrinted("[cocos2dcpp] FullScreenAdAdapter.fullScreenAdClosed()");

		FullScreenAdAdapter.prepare("ChartBoost");
		idle();
		assertTrue(FullScreenAdAdapter.show("ChartBoost"));
		idle();
		// While ChartBoost shows, further shows fail, even for another tag, and only one
		// showInterstitial is printed.
		assertFalse(FullScreenAdAdapter.show("ChartBoost"));
		assertFalse(FullScreenAdAdapter.show("AdMob-interstitial"));
		idle();
		assertEquals(1, count("[chartboost] showInterstitial Default"));
		// Back closes the showing ad instead of finishing Pool.
		pool.onBackPressed();
		idle();
		assertPrinted("[cocos2dcpp] FullScreenAdAdapter.fullScreenAdClosed()");
		assertFalse(pool.isFinishing());
	}

	@Test
	public void defaultWeightsFollowTheStoreType() {
		PlayHavenStrategy playHaven = new PlayHavenStrategy(pool, com.solletro.pool.R.string.playhaven_token,
				com.solletro.pool.R.string.playhaven_secret, "ad", "more");
		VungleStrategy vungle = new VungleStrategy(pool, "vungle");
		AdColonyStrategy adColony = new AdColonyStrategy(pool, "", "adcolony", "zone");
		// Under Pool, on the Google store, PlayHaven and Vungle default to weight 1. Once an
		// AmazonActivity is built they drop to 0, AdColony stays at 1 and PlayHaven offers no more
		// apps.
		assertEquals(1, playHaven.getDefaultWeight());
		assertEquals(1, vungle.getDefaultWeight());

		Robolectric.buildActivity(AmazonActivity.class).setup();
		assertEquals(0, playHaven.getDefaultWeight());
		assertEquals(0, vungle.getDefaultWeight());
		assertEquals(1, adColony.getDefaultWeight());
		assertFalse(playHaven.hasMoreApps(pool));
	}
}
