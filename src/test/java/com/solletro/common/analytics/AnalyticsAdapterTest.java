/*
 * Checks AnalyticsAdapter routing: each strategy has a bit id, and an event goes to the strategies
 * whose bits are set in the mask. AppsFlyer has bit 1 and is the default target. JSON values
 * become a map, bad or null JSON sends the event with no values, and setValue forwards only the
 * keys AppsFlyer handles.
 */
package com.solletro.common.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.solletro.pool.PoolHarness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class AnalyticsAdapterTest extends PoolHarness {

	/** A second strategy, on bit 2, that keeps what reaches it. */
	private static class RecordingStrategy extends AbstractAnalyticsStrategy {
		final List<String> received = new ArrayList<String>();

		/**
		 * Bit 2, so masks 2 and 3 reach this strategy and masks 4 and 0 do not.
		 */
		@Override
		public int getId() {
			return 2;
		}

		@Override
		public void log(String event, HashMap<String, Object> config) {
			received.add(event + " " + config);
		}

		@Override
		public void setValue(int key, String val) {
			received.add(key + "=" + val);
		}
	}

	@Test
	public void eventWithJsonValuesReachesAppsFlyerOnce() {
		AnalyticsAdapter.log("level_up", "{\"level\":5,\"mode\":\"fast\"}");
		idle();
		assertPrinted("[appsflyer] trackEvent level_up {mode=fast, level=5}");
	}

	@Test
	public void maskReachesOnlyItsBitsAndTheDefaultIdIsAppsFlyer() {
		RecordingStrategy second = new RecordingStrategy();
		AnalyticsAdapter.getInstance().addStrategy(second);

		// Mask 3 is bits 1 and 2, so both strategies get it. Mask 2 reaches only the recording
		// strategy, no strategy holds bit 4, and 0 reaches none.
		AnalyticsAdapter.log(3, "both");
		AnalyticsAdapter.log(2, "second only");
		AnalyticsAdapter.log(4, "no strategy");
		AnalyticsAdapter.log(0, "none");
		// With no mask the event goes to id 1, AppsFlyer only, so the recording strategy does not
		// receive it.
		AnalyticsAdapter.log("default");
		idle();

		assertPrinted("[appsflyer] trackEvent both null");
		assertPrinted("[appsflyer] trackEvent default null");
		assertNotPrinted("[appsflyer] trackEvent second only null");
		assertNotPrinted("[appsflyer] trackEvent no strategy null");
		assertNotPrinted("[appsflyer] trackEvent none null");
		assertEquals(List.of("both null", "second only null"), second.received);
	}

	@Test
	public void setValueSendsOnlyTheKeysThatAppsFlyerHandles() {
		AnalyticsAdapter.setValue(AnalyticsStrategy.USERNAME, "player-7");
		AnalyticsAdapter.setValue(AnalyticsStrategy.EMAIL, "player@example.com");
		AnalyticsAdapter.setValue(100, "EUR");
		idle();
		assertPrinted("[appsflyer] setCustomerUserId player-7");
		// The email is sent with the MD5 crypt type.
		assertPrinted("[appsflyer] setUserEmails MD5 player@example.com");
		assertPrinted("[appsflyer] setCurrencyCode EUR");

		// Clears the recorded lines, so the next check sees only what the app name and language
		// produce.
		forgetPrinted();
		AnalyticsAdapter.setValue(AnalyticsStrategy.APP_NAME, "Pool");
		AnalyticsAdapter.setValue(AnalyticsStrategy.LANGUAGE, "de");
		idle();
		assertFalse(printed().stream().anyMatch(line -> line.startsWith("[appsflyer]")));
	}

	@Test
	public void olderAdapterSendsCustomerCurrencyAndEvents() {
		// The AnalyticsAdapter in com.solletro.common is expected to produce the same AppsFlyer
		// lines as the analytics package one.
		com.solletro.common.AnalyticsAdapter.setCustomer("player-7", "player@example.com");
		com.solletro.common.AnalyticsAdapter.setCurrency("USD");
		com.solletro.common.AnalyticsAdapter.trackEvent("purchase", "{\"sku\":\"cue\"}");
		idle();
		assertPrinted("[appsflyer] setCustomerUserId player-7");
		assertPrinted("[appsflyer] setUserEmails MD5 player@example.com");
		assertPrinted("[appsflyer] setCurrencyCode USD");
		assertPrinted("[appsflyer] trackEvent purchase {sku=cue}");
	}

	@Test
	public void nullOrMalformedJsonSendsTheEventWithNoValues() {
		// Mask 1 with null JSON, and the default mask with JSON that does not parse, both send the
		// event with null values.
		AnalyticsAdapter.log(1, "no_json", null);
		AnalyticsAdapter.log("bad_json", "{level:");
		idle();
		assertPrinted("[appsflyer] trackEvent no_json null");
		assertPrinted("[appsflyer] trackEvent bad_json null");
	}
}
