/*
 * Launches Pool through PoolHarness and checks that create, start and resume each print once, and
 * that "last_notification" is set at launch. It also checks that each full-screen ad strategy in
 * TAGS prepares an ad without the native prepareFailed callback. Finally it checks pause, stop and
 * destroy when the activity is torn down.
 */
package com.solletro.pool;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.solletro.common.ads.FullScreenAdAdapter;

import org.junit.Test;

public class PoolTest extends PoolHarness {

	private static final String[] TAGS = { "AdMob-interstitial", "ChartBoost", "PlayHaven", "Vungle", "AdColony", "AdMob-video" };

	@Test
	public void launchesWithTheSixStrategiesAndGoesThroughItsLifecycle() {
		assertPrinted("create");
		assertPrinted("start");
		assertPrinted("resume");
		assertNotEquals(0, pool.getSharedPreferences("Pool", 0).getLong("last_notification", 0));
		for (String tag : TAGS) {
			FullScreenAdAdapter.prepare(tag);
		}
		// One idle() runs every queued prepare, through both main-looper and background work,
		// before hasAd is checked.
		idle();
		for (String tag : TAGS) {
			assertTrue(tag, FullScreenAdAdapter.hasAd(tag));
			assertNotPrinted("[cocos2dcpp] FullScreenAdAdapter.prepareFailed(" + tag + ")");
		}
		// The controller drives the teardown, and assertPrinted requires each lifecycle line
		// exactly once.
		controller.pause().stop().destroy();
		assertPrinted("pause");
		assertPrinted("stop");
		assertPrinted("destroy");
	}
}
