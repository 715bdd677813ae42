/*
 * Checks NotificationAdapter's registration, message handling and settings on the launched Pool
 * activity. Messages arrive as broadcasts of the GCM receive intent, with the type in extra "t"
 * and the text in "m". While the activity is resumed, a message goes to the native side as JSON.
 * After controller.pause(), it becomes a system notification, read back through Robolectric's
 * ShadowNotificationManager. Registration data lives in the "Pool" shared preferences, so tests
 * read or seed it there.
 */
package com.solletro.common.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.solletro.pool.PoolAbstractNotificationAdapter;
import com.solletro.pool.PoolHarness;
import com.solletro.pool.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

public class NotificationAdapterTest extends PoolHarness {

	/**
	 * The same preferences file in which the adapter keeps "registration_id" and "appVersion".
	 */
	private SharedPreferences preferences() {
		return pool.getSharedPreferences("Pool", Context.MODE_PRIVATE);
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) pool.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Sends a message to the app as GCM would. */
	private void push(String type, String message) {
		pool.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("t", type).putExtra("m", message));
		idle();
	}

	/**
	 * Chat notifications put several messages into this one text, joined by "\n".
	 */
	private static String text(Notification notification) {
		return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void registrationStoresTheIdAndTheAppVersion() {
		NotificationAdapter.attemptRegistration();
		idle();
		assertPrinted("[gcm] register gcm-sender-id");
		assertPrinted("[cocos2dcpp] NotificationAdapter.registrationComplete()");
		assertEquals("gcm-sender-id:com.solletro.pool", NotificationAdapter.getRegistrationId());
		assertEquals(1, preferences().getInt("appVersion", 0));

		// The print log is not reset here, so a single register line means the second attempt,
		// with an id already stored for the current version, does not register again.
		NotificationAdapter.attemptRegistration();
		idle();
		assertPrinted("[gcm] register gcm-sender-id");
	}

	@Test
	public void newAppVersionRegistersAgain() {
		// A stored id with appVersion 0 looks stale to the adapter. getRegistrationId still
		// returns "old-id" but queues a new registration, which idle() runs, storing version 1.
		preferences().edit().putString("registration_id", "old-id").putInt("appVersion", 0).commit();
		assertEquals("old-id", NotificationAdapter.getRegistrationId());
		idle();
		assertPrinted("[gcm] register gcm-sender-id");
		assertEquals(1, preferences().getInt("appVersion", 0));
	}

	@Test
	public void messageGoesToTheGameWhileActiveAndIsPostedOtherwise() throws Exception {
		push("m", "Your turn");
		// The argument is the message extras as JSON, taken between the first "(" and the final
		// ")".
		String line = printed().stream().filter(l -> l.startsWith("[cocos2dcpp] NotificationAdapter.notificationReceived(")).findFirst().get();
		JSONObject json = new JSONObject(line.substring(line.indexOf('(') + 1, line.length() - 1));
		assertEquals("Your turn", json.getString("m"));
		assertTrue(notifications().getAllNotifications().isEmpty());

		controller.pause();
		push("m", "Your turn again");
		// A type "m" message is posted under id 2000.
		Notification notification = notifications().getNotification(2000);
		assertEquals("Pool Friends", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your turn again", text(notification));
		assertEquals(R.drawable.notification, notification.icon);
		assertEquals("android.resource://com.solletro.pool/" + R.raw.n, notification.sound.toString());
	}

	@Test
	public void eachTypeHasItsIdAndTheSoundFollowsTheSetting() {
		controller.pause();
		NotificationAdapter.setNotificationSoundEnabled(false);
		assertFalse(NotificationAdapter.isNotificationSoundEnabled());
		// Ids are 1000 × (position + 1): c 1000, M 2000, r 3000, t 4000, s 5000, l 6000. The
		// uppercase "M" shares 2000 with "m".
		String[] types = { "c", "M", "r", "t", "s", "l" };
		for (int i = 0; i < types.length; i++) {
			push(types[i], "message " + i);
			Notification notification = notifications().getNotification(1000 * (i + 1));
			assertEquals("message " + i, text(notification));
			// With sound switched off, the notification carries no sound URI.
			assertNull(notification.sound);
		}
	}

	@Test
	public void chatKeepsTheLastFiveLinesUntilDismissed() {
		controller.pause();
		for (int i = 1; i <= 6; i++) {
			push("c", "line " + i);
		}
		assertEquals("line 2\nline 3\nline 4\nline 5\nline 6", text(notifications().getNotification(1000)));

		// Dismissing also clears the kept chat lines, so the next chat notification holds only
		// "fresh".
		NotificationAdapter.dismissNotifications();
		assertTrue(notifications().getAllNotifications().isEmpty());
		push("c", "fresh");
		assertEquals("fresh", text(notifications().getNotification(1000)));
	}

	@Test
	public void switchedOffTypesAreDropped() {
		controller.pause();
		NotificationAdapter.setPostNotificationEnabled("c", false);
		NotificationAdapter.setPostNotificationEnabled("m", false);
		NotificationAdapter.setPostNotificationEnabled("l", false);
		NotificationAdapter.setPostNotificationEnabled("f", true);
		// Every listed type is expected to report false: the three switched off, "f" after being
		// set true, the unset r, t and s, and the unknown "x". None of them posts.
		for (String type : new String[] { "c", "m", "r", "t", "s", "l", "f", "x" }) {
			assertFalse(type, NotificationAdapter.isPostNotificationEnabled(type));
			push(type, "dropped");
		}
		assertTrue(notifications().getAllNotifications().isEmpty());

		// Switching "l" back on posts it again under id 6000.
		NotificationAdapter.setPostNotificationEnabled("l", true);
		push("l", "league");
		assertEquals("league", text(notifications().getNotification(6000)));
	}

	@Test
	public void soundSwitchInstallsTheFaqAgain() {
		// Each sound toggle reinstalls Helpshift with the current sound setting: 0 when off,
		// R.raw.n when on. The log has not been reset since launch, so the install from launch
		// counts toward the two with R.raw.n.
		NotificationAdapter.setNotificationSoundEnabled(false);
		NotificationAdapter.setNotificationSoundEnabled(true);
		assertPrinted("[helpshift] install helpshift-api-key helpshift-domain helpshift-app-id {notificationSound=0, notificationIcon="
				+ R.drawable.notification + ", enableDialogUIForTablets=false}");
		assertEquals(2, count("[helpshift] install helpshift-api-key helpshift-domain helpshift-app-id {notificationSound="
				+ R.raw.n + ", notificationIcon=" + R.drawable.notification + ", enableDialogUIForTablets=false}"));
	}

	@Test
	public void matchIntervalIsKept() {
		// The interval starts at 0 and keeps the value set, in milliseconds (3600000 is one hour).
		assertEquals(0, PoolAbstractNotificationAdapter.getMatchNotificationInterval());
		PoolAbstractNotificationAdapter.setMatchNotificationInterval(3600000);
		assertEquals(3600000, PoolAbstractNotificationAdapter.getMatchNotificationInterval());
	}
}
