/*
 * Checks BannerAdAdapter on Pool: the selection strategy built by init picks the banner, and
 * showing again hides the banner shown before. Stored weights set how many times a strategy is
 * listed, and an update reports an unloaded banner only while the banner is visible.
 */
package com.solletro.common.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.solletro.pool.PoolHarness;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class BannerAdAdapterTest extends PoolHarness {

	/** A banner that is ready only when a test says so, and counts its pauses and hides. */
	private static class IdleBanner extends AbstractAdStrategy {
		private final String name;
		boolean ready;
		int pauses;
		int hides;

		IdleBanner(String name) {
			this.name = name;
		}

		@Override
		public void onPause(Activity activity) {
			pauses++;
		}

		@Override
		public void prepare(Activity activity) { }

		@Override
		public boolean isReady(Activity activity) {
			return ready;
		}

		@Override
		public void hide(Activity activity) {
			hides++;
		}

		@Override
		public void show(Activity activity) { }

		@Override
		public String getName() {
			return name;
		}
	}

	@Test
	public void readyStrategyHandedInIsChosenAndShown() {
		SharedPreferences prefs = pool.getSharedPreferences("banner", 0);
		// Priority selection takes the first ready strategy, so AdColony, added first, is expected
		// to be shown once prepared.
		BannerAdAdapter.getInstance().init(new PriorityStrategy.Builder<AdStrategy>(strategy -> strategy.isReady(pool)));
		BannerAdAdapter.getInstance().addStrategy(new AdColonyStrategy(pool, "", "adcolony-app-id", "banner-zone"), prefs);
		BannerAdAdapter.getInstance().addStrategy(new AdmobInterstitialStrategy(pool, "banner", "admob-banner-unit-id"), prefs);

		// Nothing is prepared yet, so showing loads no banner and reports no loaded event.
		BannerAdAdapter.setBannerAdVisible(true);
		assertEquals(0, count("[cocos2dcpp] BannerAdAdapter.bannerAdLoaded()"));

		BannerAdAdapter.prepareBannerAd();
		idle();
		BannerAdAdapter.setBannerAdVisible(true);
		idle();
		assertPrinted("[adcolony] show");
		assertPrinted("[cocos2dcpp] BannerAdAdapter.bannerAdLoaded()");
		BannerAdAdapter.setBannerAdVisible(false);
	}

	@Test
	public void showingAgainHidesTheBannerThatWasShown() {
		IdleBanner first = new IdleBanner("First");
		IdleBanner second = new IdleBanner("Second");
		first.ready = second.ready = true;
		Iterator<AdStrategy> selected = Arrays.<AdStrategy>asList(first, second).iterator();
		// The builder ignores the listed strategies and hands out first, then second, so each show
		// gets a different banner.
		BannerAdAdapter.getInstance().init(objects -> selected::next);

		BannerAdAdapter.setBannerAdVisible(true);
		// The second show picks second and hides first, the banner shown before; second itself is
		// never hidden.
		BannerAdAdapter.setBannerAdVisible(true);
		assertEquals(1, first.hides);
		assertEquals(0, second.hides);
		BannerAdAdapter.setBannerAdVisible(false);
	}

	@Test
	public void storedWeightsSetHowOftenAStrategyIsListed() {
		final List<?>[] listed = new List<?>[1];
		// The builder keeps the list it is handed, so the test can count each strategy's entries.
		BannerAdAdapter.getInstance().init(objects -> {
			listed[0] = objects;
			return () -> null;
		});
		SharedPreferences prefs = pool.getSharedPreferences("banner", 0);
		// The keys are the strategy name plus "-b". Heavy is listed three times and Off not at
		// all. Plain, with no stored value, takes its default weight of 1 from AbstractAdStrategy.
		prefs.edit().putInt("Heavy-b", 3).putInt("Off-b", 0).commit();
		IdleBanner heavy = new IdleBanner("Heavy");
		IdleBanner off = new IdleBanner("Off");
		IdleBanner plain = new IdleBanner("Plain");
		BannerAdAdapter.getInstance().addStrategy(heavy, prefs);
		BannerAdAdapter.getInstance().addStrategy(off, prefs);
		BannerAdAdapter.getInstance().addStrategy(plain, prefs);

		assertEquals(3, Collections.frequency(listed[0], heavy));
		assertEquals(0, Collections.frequency(listed[0], off));
		assertEquals(1, Collections.frequency(listed[0], plain));
		// Off is not listed yet still gets its pause, so lifecycle calls reach every added
		// strategy whatever its weight.
		controller.pause();
		assertTrue(off.pauses == 1 && heavy.pauses == 1);
	}

	@Test
	public void updateReportsUnloadedWhenNothingIsSelectedAndOnlyWhileVisible() {
		// A selector that always returns null means no banner can ever be chosen.
		BannerAdAdapter.getInstance().init(objects -> () -> null);
		BannerAdAdapter.setBannerAdVisible(false);
		BannerAdAdapter.getInstance().updateBannerAd();
		assertEquals(0, count("[cocos2dcpp] BannerAdAdapter.bannerAdUnloaded()"));

		BannerAdAdapter.setBannerAdVisible(true);
		BannerAdAdapter.getInstance().updateBannerAd();
		assertPrinted("[cocos2dcpp] BannerAdAdapter.bannerAdUnloaded()");
		BannerAdAdapter.setBannerAdVisible(false);
	}
}
